package unnamed

import com.fendezo.common.scp.model.ScpAssetModel

/** What an asset download reports when it ends. */
interface ProcessCallback {
    fun onComplete(asset: ScpAssetModel)

    fun onError(asset: ScpAssetModel, error: Throwable)
}
