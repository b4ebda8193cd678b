package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/**
 * Keeps the time of the last launch of the camera (ms since the epoch).
 */
object LaunchTimeLog {
    private const val KEY_LAUNCH_TIME = "keyLaunchTime"

    @JvmStatic
    fun setLaunchTime(time: Long) {
        SodaApplication.getContext().getSharedPreferences("preference_launch_log", Context.MODE_PRIVATE)
            .edit().putLong(KEY_LAUNCH_TIME, time).apply()
    }
}
