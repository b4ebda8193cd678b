package unnamed

import com.fendezo.common.scp.model.ScpAssetModel

/**
 * Makes, for one kind of SCP asset, its download item and the populator that loads it once it is
 * downloaded.
 */
interface StickerResourceFactory {
    fun createDownloadItem(asset: ScpAssetModel): StickerAssetParams

    fun createPopulator(asset: ScpAssetModel): ScpAssetPopulator
}
