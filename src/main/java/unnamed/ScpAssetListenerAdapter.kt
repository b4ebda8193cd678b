/*
 * Gives every ScpAssetListener callback an empty body, so subclasses override only the asset
 * events they need.
 */
package unnamed

import com.fendezo.common.scp.model.ScpAssetModel

abstract class ScpAssetListenerAdapter : ScpAssetListener {

    override fun onAssetStart(asset: ScpAssetModel) {}

    override fun onAssetException(asset: ScpAssetModel, throwable: Throwable) {}

    override fun onAssetFinish(asset: ScpAssetModel) {}

    override fun onAssetCancel(asset: ScpAssetModel) {}

    override fun onFail(asset: ScpAssetModel, throwable: Throwable) {}

    override fun onComplete(asset: ScpAssetModel) {}
}
