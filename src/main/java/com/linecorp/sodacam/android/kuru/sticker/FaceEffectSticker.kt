/*
 * Loads a sticker whose JSON also carries face-effect data, reusing the folder lookup of
 * DownloadedStickerModel but parsing into FaceEffectDownloadedSticker. Its item filter is looser
 * than the base class's, and it computes the same flags, resource paths and trigger list in the
 * same way.
 */
package com.linecorp.sodacam.android.kuru.sticker

import com.linecorp.kale.android.camera.shooting.sticker.FaceEffectDownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.RenderPositionType
import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.sodacam.android.style.model.SodaStickerContentType

class FaceEffectSticker(
    contentType: SodaStickerContentType
) : DownloadedStickerModel(contentType) {

    init {
        // Makes sodaDownloaded a FaceEffectDownloadedSticker even before any JSON is loaded.
        sodaDownloaded = FaceEffectDownloadedSticker()
    }

    val faceEffectInfo: FaceEffectModel
        get() = (sodaDownloaded as? FaceEffectDownloadedSticker)?.faceEffect ?: FaceEffectModel.NULL

    override fun populateJson(jsonString: String) {
        val downloadedSticker: FaceEffectDownloadedSticker = FaceEffectDownloadedSticker.fromJson(
            jsonString
        )

        val validItems: MutableList<StickerItem> = mutableListOf()
        for (i: StickerItem in downloadedSticker.items) {
            // Only items without a draw type are dropped; resource and GIPHY items, excluded by
            // the base class, are kept here.
            if (i.drawType == null) {
                continue
            }
            validItems.add(i)
        }

        val distinctValidItems: List<StickerItem> = validItems.distinct()
        downloadedSticker.items.clear()
        downloadedSticker.items.addAll(distinctValidItems)

        downloadedSticker.populate()
        for (i in downloadedSticker.items) {
            i.resourcePath = getFolderPath()
            _hasDistortion =  _hasDistortion || i.getDrawType().kindfOfDistortion()
            _hasFace = _hasFace || !i.triggerType.noFace() || !i.triggerTypeForTooltip.noFace() || _hasDistortion || i.getDrawType().hasContent()
            _hasRenderPosition = _hasRenderPosition || i.renderPosition == RenderPositionType.BEFORE_SKIN_EX
            hasKuru = hasKuru || i.getDrawType().kuruNode

            triggerTypeList.add(i.triggerTypeForTooltip)
        }

        // Replaces the placeholder set in init, which faceEffectInfo then reads.
        sodaDownloaded = downloadedSticker
    }
}
