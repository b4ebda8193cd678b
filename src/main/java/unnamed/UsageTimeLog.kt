package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/**
 * Keeps when the current usage session started (ms since the epoch).
 */
object UsageTimeLog {
    private const val KEY_START_TIME = "keyUsageStartTime"

    @JvmStatic
    fun setStartTime(time: Long) {
        SodaApplication.getContext().getSharedPreferences("preference_launch_log", Context.MODE_PRIVATE)
            .edit().putLong(KEY_START_TIME, time).apply()
    }
}
