package unnamed

import android.util.Log

/** Logs the SCP download statuses that the managers report as errors. */
object ScpStatusLogger {
    private const val TAG = "ScpStatus"

    fun log(status: ScpTemplateStatus) {
        Log.w(TAG, "template ${status.templateId()} v${status.version()}: ${status.readyStatus()}")
    }

    fun log(status: ScpAssetRecord) {
        Log.w(TAG, "asset ${status.id} v${status.version}: ${status.readyStatus}")
    }
}
