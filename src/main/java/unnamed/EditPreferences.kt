package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/**
 * Stored settings of the photo editor's screens. The touch-restore tooltip may show a limited
 * number of times: restoreTooltipRemainCount starts at 3 and each showing spends one.
 */
class EditPreferences private constructor(context: Context) {
    companion object {
        private const val NAME = "edit_preferences"
        private const val KEY_RESTORE_TOOLTIP_REMAIN_COUNT = "restore_tooltip_remain_count"
        private const val DEFAULT_RESTORE_TOOLTIP_COUNT = 3L

        @Volatile
        private var instance: EditPreferences? = null

        @JvmStatic
        fun getInstance(): EditPreferences = instance ?: synchronized(this) {
            instance ?: EditPreferences(SodaApplication.getContext()).also { instance = it }
        }
    }

    private val prefs = context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun restoreTooltipRemainCount(): Long =
        prefs.getLong(KEY_RESTORE_TOOLTIP_REMAIN_COUNT, DEFAULT_RESTORE_TOOLTIP_COUNT)

    fun setRestoreTooltipRemainCount(count: Long) {
        prefs.edit().putLong(KEY_RESTORE_TOOLTIP_REMAIN_COUNT, count).apply()
    }
}
