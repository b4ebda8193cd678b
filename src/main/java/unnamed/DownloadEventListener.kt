package unnamed

import android.util.Log
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.ScpTemplateModel

/**
 * What an SCP manager asks of the app: the device level, memory and network checks, where errors
 * go, the CDN prefix, and the download events. Downloads are allowed only while the network is up
 * and memory suffices; auto-download follows the same check. The outdated-content events are
 * optional for a listener. It is also the SCP client's listener (AssetEventListener): the
 * licence overview is asked for this device level (its "dl" query), and the prefix the server
 * answers with is the CDN prefix.
 */
interface DownloadEventListener : AssetEventListener {
    fun deviceLevelCode(): String

    fun onAssetDownloaded(asset: ScpAssetModel)

    fun onTemplateDownloaded(template: ScpTemplateModel)

    fun onStatusError(status: ScpTemplateStatus)

    fun onAssetError(status: ScpAssetRecord)

    fun hasEnoughMemory(): Boolean

    fun onCdnPrefix(cdnPrefix: String)

    override fun isNetworkAvailable(): Boolean

    override fun getLicenseKey(): String = deviceLevelCode()

    override fun updateContainerId(containerId: String) = onCdnPrefix(containerId)

    fun isDownloadAllowed(): Boolean = isNetworkAvailable() && hasEnoughMemory()

    fun isAutoDownloadEnabled(): Boolean = isDownloadAllowed()

    fun onAssetUpdated(asset: ScpAssetModel) {}

    fun onTemplateOutdated(template: ScpTemplateModel) {}

    /** A message that the content server sent with its answer (ScpTemplateContainer.dispatchMessage). */
    fun onMessage(message: String) {
        Log.i("SCP", message)
    }
}
