package unnamed

import android.app.Activity
import android.view.Surface

/**
 * The rotation in degrees that a camera preview needs on screen: the sensor orientation against
 * the display's rotation, mirrored for a front camera (Camera.setDisplayOrientation's rule).
 */
object ImageOrientation {
    fun computeDisplayOrientation(activity: Activity, sensorOrientation: Int, isFront: Boolean): Int {
        @Suppress("DEPRECATION")
        val degrees = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return if (isFront) {
            (360 - (sensorOrientation + degrees) % 360) % 360
        } else {
            (sensorOrientation - degrees + 360) % 360
        }
    }

    fun compute(activity: Activity, sensorOrientation: Int, isFront: Boolean): Int =
        computeDisplayOrientation(activity, sensorOrientation, isFront)
}
