package unnamed

import android.os.Build
import com.linecorp.sodacam.android.camera.model.AspectRatioType

/**
 * The camera's configuration: the saved aspect ratio, the startup time and the device models
 * the camera treats apart.
 */
class CameraConfig {

    fun getAspectRatio(): AspectRatioType = CameraPrefs.getInstance().getAspectRatio()

    companion object {
        private val instance = CameraConfig()

        @JvmStatic
        fun getInstance(): CameraConfig = instance

        /**
         * Milliseconds from the application start to the camera's first layout.
         */
        @JvmStatic
        var startupTime = 0

        /**
         * When set, launch-time camera popups are skipped (CameraPopupCoordinator then asks for a
         * non-launch banner). Off by default, so launch popups show.
         */
        @JvmStatic
        var disableLaunchPopup = false

        @JvmStatic
        val isGalaxyFlip4: Boolean
            get() = Build.MODEL.startsWith("SM-F721", ignoreCase = true)

        @JvmStatic
        val isGalaxyFold4: Boolean
            get() = Build.MODEL.startsWith("SM-F936", ignoreCase = true)
    }
}
