/*
 * Persists camera ids in a private SharedPreferences file, with one slot per facing and a shared
 * last-used slot. setValue (save) writes both, so getValue (last id) returns whichever facing was
 * saved most recently. isEnabled (has an id) turns true only after the first save; until then every
 * getter returns the caller's default.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

open class CameraIdStore(context: Context) : PreferenceStore2 {
    companion object {
        private const val CAMERA_PREFERENCE_NAME: String = "CAMERA_KIT_CAMERA"
        private const val CAMERA_ID_KEY: String = "camera_id"
        private const val FRONT_CAMERA_ID_KEY: String = "front_camera_id"
        private const val REAR_CAMERA_ID_KEY: String = "rear_camera_id"
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences(CAMERA_PREFERENCE_NAME, Context.MODE_PRIVATE)

    override fun getValue(defaultCameraId: String): String =
        prefs.getString(CAMERA_ID_KEY, defaultCameraId) ?: defaultCameraId

    override fun isEnabled(): Boolean = prefs.contains(CAMERA_ID_KEY)

    override fun setValue(cameraId: String, isFront: Boolean) {
        val key = if (isFront) {
            FRONT_CAMERA_ID_KEY
        } else {
            REAR_CAMERA_ID_KEY
        }
        // apply writes to disk in the background, but reads through this same prefs instance see
        // the new value at once.
        prefs.edit().putString(key, cameraId).apply()
        prefs.edit().putString(CAMERA_ID_KEY, cameraId).apply()
    }

    override fun getString(
        defaultCameraId: String,
        isFront: Boolean
    ): String {
        val key = if (isFront) FRONT_CAMERA_ID_KEY else REAR_CAMERA_ID_KEY
        return prefs.getString(key, defaultCameraId) ?: defaultCameraId
    }
}
