// Stand-in: the support check of the Samsung Camera SDK (com.samsung.android.sdk.camera), which is not
// served and not part of this project. With no SDK on the device it is never supported, so
// CameraDeviceParams' automatic setting leaves the Samsung path off.
package unnamed

import android.content.Context

object Camera2ApiSsSdk {
    fun isSupported(context: Context): Boolean = false
}
