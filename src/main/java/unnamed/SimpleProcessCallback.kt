package unnamed

import com.fendezo.common.scp.model.ScpAssetModel

/** A ProcessCallback for listeners that override only the events they need. */
open class SimpleProcessCallback : ProcessCallback {
    override fun onComplete(asset: ScpAssetModel) {}

    override fun onError(asset: ScpAssetModel, error: Throwable) {}
}
