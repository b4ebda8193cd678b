package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker

/**
 * One item's data: a popup banner's view data, or a style's sticker info (StickerInfoProvider:
 * its sticker, slider group and category).
 */
class StickerItem2(
    val stickerId: Long = 0L,
    val name: String = "",
    val sticker: SodaSticker = SodaSticker.NULL,
    val values: StickerCommonValues = StickerCommonValues.getEmpty(),
    val category: StickerCategoryType = StickerCategoryType.CAMERA,
) {
    /** No sticker to render: the info handed out for an empty style. */
    val isEmpty: Boolean
        get() = stickerId == 0L || sticker.isNull()

    /** A fresh set of slider values for this sticker, starting at the sliders' defaults. */
    fun createValues(): StickerCommonValues = StickerCommonValues(stickerId, values.sliders)

    /** The set-sticker result's animation flag: the engine's [ableAnimation] for a sticker that is set. */
    fun createResult(ableAnimation: Boolean): Boolean = ableAnimation && !isEmpty

    var text: String = ""
    var subtitle: String = ""
    var label: String = ""
    var imageUrl: String = ""
    var scale: Double = 1.0
    var caption: String = ""
    var speed: Double = 0.0
    var visible: Boolean = true
    var bitmap: Bitmap? = null
    var view: View? = null
    /**
     * Each item gets its own AnimationDrawable instance.
     */
    var animation = AnimationDrawable()
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var layoutParam: ConstraintLayout.LayoutParams
    var tag: String = ""
}
