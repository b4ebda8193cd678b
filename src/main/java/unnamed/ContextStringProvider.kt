package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * Identifiers of this device and install that the debug screen shows.
 */
object ContextStringProvider {
    /** The install's service number: the device id the app reports under. */
    @JvmStatic
    fun getSno(): String = AnalyticsLogger.getDuid()

    /** The system's Android ID of this device (empty when there is none). */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
