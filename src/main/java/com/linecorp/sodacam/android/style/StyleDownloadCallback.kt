/*
 * Writes the outcome of one style's asset download back into the view model. On failure it records
 * the reported asset ids as missing on the captured model, marks that model Failed and reposts the
 * list. On completion it looks the style up again by id in the view model's current list, so the
 * work lands on the listed model and not on the one captured when the download was queued. It then
 * prepares the sticker, stamps the update time, records the missing ids, marks the model Ready and
 * resets every slider to its default.
 */
package com.linecorp.sodacam.android.style

import com.linecorp.sodacam.android.style.response.StyleResponseItem
import unnamed.MissingAssetCallback as AssetLoadCallback
import com.linecorp.sodacam.android.database.entity.ReadyStatus
import unnamed.StyleStickerModel

class StyleDownloadCallback internal constructor(
    private val styleItem: StyleStickerModel,
    private val viewModel: StyleViewModel,
    private val response: StyleResponseItem
) : AssetLoadCallback {
    override fun onDownloadFailed(assetIds: List<*>) {
        styleItem.updateMissingAssets(assetIds.map { it.toString() })
        viewModel.setReadyStatus(styleItem, ReadyStatus.Failed, true)
        viewModel.postStyleListUpdate()
    }

    override fun onDownloadCompleted(assetIds: List<*>) {
        val styleId = styleItem.getStyleId()
        // findStyleItemById skips hidden entries; if the style is no longer listed, nothing is
        // prepared, but the list is still reposted.
        val updatedItem = viewModel.findStyleItemById(styleId)
        val updatedModel = updatedItem?.styleModel

        if (updatedModel != null) {
            try {
                viewModel.prepareSticker(response, updatedModel)
                updatedModel.setUpdateTime(System.currentTimeMillis())
                updatedModel.updateMissingAssets(assetIds.map { it.toString() })
                viewModel.setReadyStatus(updatedModel, ReadyStatus.Ready, true)
                updatedModel.getSticker()?.extension?.packageFileExtProcessed = true
                updatedModel.setPreviewFlag(true)
                updatedModel.setFilterValue(updatedModel.getFilterDefaultValue())
                updatedModel.setMakeupValue(updatedModel.getMakeupDefaultValue())
                updatedModel.setKirakiraValue(updatedModel.getSliderDefaultValue("KIRAKIRA"))
                updatedModel.setEffectValue(updatedModel.getSliderDefaultValue("EFFECT"))
                updatedModel.setFreeValue(updatedModel.getSliderDefaultValue("FREE"))
            } catch (e: Exception) {
                viewModel.setReadyStatus(updatedModel, ReadyStatus.Failed, true)
            }
        }

        viewModel.postStyleListUpdate()
    }
}
