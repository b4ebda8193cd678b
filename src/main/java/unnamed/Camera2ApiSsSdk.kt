package unnamed

import android.content.Context
import android.os.Build

/**
 * Whether the Samsung camera SDK (the Camera2 API through SCamera) can be used on this device: a
 * Samsung device on which the SDK's classes are present.
 */
object Camera2ApiSsSdk {
    private const val SDK_CLASS = "com.samsung.android.sdk.camera.SCamera"

    @JvmStatic
    fun isSupported(context: Context): Boolean {
        if (!Build.MANUFACTURER.equals("samsung", ignoreCase = true)) {
            return false
        }
        return try {
            Class.forName(SDK_CLASS, false, context.classLoader)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }
}
