package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/**
 * The normal camera's record of its last blur and burst-shot choices, in the "preference_camera" store
 * ("blurOn", and "burstCount" through BurstShotTracker), where CameraSettings reads them back when the
 * camera restores its settings.
 */
class CameraLogger private constructor() {

    fun logBlur(isOn: Boolean) {
        SodaApplication.getContext().getSharedPreferences("preference_camera", Context.MODE_PRIVATE)
            .edit().putBoolean("blurOn", isOn).apply()
    }

    companion object {
        @JvmStatic
        val instance = CameraLogger()

        @JvmStatic
        fun logBurstShot(count: Int) = BurstShotTracker.saveBurstCount(count)
    }
}
