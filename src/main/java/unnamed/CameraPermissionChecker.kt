/*
 * A single shared instance, reached through getInstance, checks the camera permission against the
 * application context rather than an activity.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.linecorp.sodacam.android.SodaApplication

/** Whether the app holds the camera permission. */
class CameraPermissionChecker private constructor() {

    /**
     * Checked anew on each call, so a grant made since the last call shows at once.
     */
    fun isGranted(): Boolean =
        ContextCompat.checkSelfPermission(SodaApplication.getContext(), Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED

    companion object {
        private val instance = CameraPermissionChecker()

        @JvmStatic
        fun getInstance(): CameraPermissionChecker = instance
    }
}
