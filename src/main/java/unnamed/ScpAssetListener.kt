package unnamed

import com.fendezo.common.scp.model.ScpAssetModel

/**
 * Told of the steps of one scp asset's download and install: its start, an exception, its finish, a cancel, a
 * failure and its completion. ScpAssetListenerAdapter answers each with nothing.
 */
interface ScpAssetListener {
    fun onAssetStart(asset: ScpAssetModel)

    fun onAssetException(asset: ScpAssetModel, throwable: Throwable)

    fun onAssetFinish(asset: ScpAssetModel)

    fun onAssetCancel(asset: ScpAssetModel)

    fun onFail(asset: ScpAssetModel, throwable: Throwable)

    fun onComplete(asset: ScpAssetModel)
}
