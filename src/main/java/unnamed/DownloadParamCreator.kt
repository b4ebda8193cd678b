package unnamed

import com.fendezo.common.scp.model.ScpAssetModel

/**
 * Makes, for one asset, the parameters of its download and the populater that installs it.
 */
interface DownloadParamCreator {
    fun createDownloadParam(asset: ScpAssetModel): DownloadParam

    fun createPopulater(asset: ScpAssetModel): AssetPopulater
}
