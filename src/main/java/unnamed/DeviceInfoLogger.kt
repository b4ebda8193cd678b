package unnamed

import android.content.Context
import android.os.Build

/**
 * Logs the device the camera runs on (maker, model, OS level, screen) once per launch.
 */
object DeviceInfoLogger {
    @JvmStatic
    fun log(context: Context) {
        val metrics = context.resources.displayMetrics
        AnalyticsLogger.sendEvent(
            "app", "device", "info",
            "MK:${Build.MANUFACTURER},MD:${Build.MODEL},OS:${Build.VERSION.SDK_INT},SC:${metrics.widthPixels}x${metrics.heightPixels}",
        )
    }
}
