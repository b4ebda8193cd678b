package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.sodacam.android.edit.EditApplyParam
import com.linecorp.sodacam.android.edit.EditExtra
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.vip.widget.VipTooltipLayer

/**
 * One edit confirm as the photo editor saves it: the click log of the edit, what it applies, the
 * VIP list the paywall opens on (null for the default list), the mode code logged with the save
 * (the mode's item code unless given), and whether the apply shows progress.
 */
class ConfirmInfo @JvmOverloads constructor(
    val nClick: ConfirmNClick,
    val editParam: EditApplyParam,
    val vipItems: VipTooltipLayer.ListType? = null,
    val editModeCode: String = nClick.type.itemCode,
    val showProgress: Boolean = false,
) {
    /** Where the confirmed bitmap comes from. */
    val bitmapSource: BitmapSource = BitmapSource.RESULT

    /** Makes the bitmap an edit leaves, or null when the edit leaves none of its own. */
    fun interface BitmapSource {
        fun createBitmap(param: EditApplyParam): Bitmap?

        companion object {
            /**
             * The result the render layout holds for the mode: the background-extension file, the
             * enhanced image file, the AI face image.
             */
            val RESULT = BitmapSource { param ->
                val extra = param.extra
                when {
                    extra is EditExtra.Expansion -> extra.file?.takeIf { it.exists() }
                        ?.let { BitmapFactory.decodeFile(it.absolutePath) }
                    param.type == EditModeType.ENHANCE -> param.imageRenderLayout?.getEnhanceImageFile()
                        ?.takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.absolutePath) }
                    param.type == EditModeType.AI_FACE -> param.imageRenderLayout?.getAiFaceImage()
                    else -> null
                }
            }
        }
    }
}
