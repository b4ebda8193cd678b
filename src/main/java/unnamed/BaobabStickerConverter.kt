/*
 * Builds a BaobabMixedSticker for image editing from a SodaSticker, passing the sticker twice with
 * its downloaded content models and name, then setting the distortion, aspect ratio and watermark
 * flags.
 */
package unnamed

import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.fendezo.sticker.model.BaobabMixedSticker

object BaobabStickerConverter {
    /** The same as convert (the AI hair render event's name). */
    fun convertSticker(sticker: SodaSticker): BaobabMixedSticker = convert(sticker)

    fun convert(sticker: SodaSticker): BaobabMixedSticker {
        // A missing downloaded name becomes an empty title.
        val stickerInfo = BaobabMixedSticker(
            sticker, sticker, sticker.sodaDownloaded.contentModels,
            sticker.sodaDownloaded.name ?: "", StickerCategoryType.IMAGE_EDIT
        ).apply {
            isAppDistortion = true
            galleryAspectRatio = AspectRatio.ANY
            // Without a downloadedSticker the watermark is not forced off.
            forceOffWatermark = sticker.downloadedSticker?.forceOffWatermark ?: false
        }


        return stickerInfo
    }


}
