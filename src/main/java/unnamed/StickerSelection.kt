package unnamed

import com.fendezo.soda.android.R
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import kotlin.Pair

/**
 * The sticker the camera applies, read from the style model it came from, together with the
 * makeup sticker chosen alongside it. A selection without a model has no sticker, is a SODA_STYLE
 * and gives the default slider labels. Destructuring yields the sticker itself.
 */
class StickerSelection(
    private val model: StyleStickerModel?,
    private val makeupSelection: StickerSelection? = null,
) {

    fun getSticker(): SodaSticker? = model?.getCurrentSticker()

    fun hasSticker(): Boolean = getSticker() != null

    fun getContentType(): SodaStickerContentType =
        model?.getContentType() ?: SodaStickerContentType.SODA_STYLE

    /**
     * Never null: with no makeup sticker chosen this is EMPTY, whose sticker is null.
     */
    fun getMakeupSelection(): StickerSelection = makeupSelection ?: EMPTY

    /**
     * The left slider's label and whether only that slider is to be shown.
     */
    fun getFilterSliderInfo(): Pair<String?, Boolean> =
        model?.getFilterSliderLabel()
            ?: Pair(SodaApplication.getContext().getString(R.string.camera_slide_filter), false)

    /**
     * The right slider's label and whether both sliders are to be shown.
     */
    fun getMakeupSliderInfo(): Pair<String?, Boolean> =
        model?.getMakeupSliderLabel()
            ?: Pair(SodaApplication.getContext().getString(R.string.camera_slide_makeup), false)

    /**
     * Throws IllegalStateException when no sticker is selected; check hasSticker first.
     */
    operator fun component1(): SodaSticker = checkNotNull(getSticker()) { "no sticker selected" }

    companion object {
        @JvmField
        val EMPTY = StickerSelection(null)
    }
}
