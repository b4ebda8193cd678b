package unnamed

import com.linecorp.sodacam.android.vip.VipContentViewModel

/** Logs the takes and saves made with VIP content (filter, style or VIP tools) in use. */
object VipUsageTracker {

    @JvmStatic
    fun trackTake(viewModel: VipContentViewModel, isVideo: Boolean) {
        if (viewModel.isUsingVipContent()) {
            AnalyticsLogger.sendEvent("cmr", "vip", if (isVideo) "takeVideo" else "takePhoto", viewModel.buildSummary())
        }
    }

    @JvmStatic
    fun trackSave(viewModel: VipContentViewModel) {
        if (viewModel.isUsingVipContent()) {
            AnalyticsLogger.sendEvent("cmr", "vip", "save", viewModel.buildSummary())
        }
    }
}
