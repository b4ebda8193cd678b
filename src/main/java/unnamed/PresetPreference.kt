package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.linecorp.sodacam.android.SodaApplication

/**
 * What the reshape screen remembers about the user's own ("my") presets: how many were saved
 * (the next preset's number) and whether the "save as my preset" popup was shown. Kept in the
 * app-info preferences beside AppPreferences' reshape preset tooltip count.
 */
class PresetPreference private constructor() {

    private val prefs: SharedPreferences
        get() = SodaApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /** The number of presets saved so far; 0 until the first one. */
    fun myPresetCount(): Long = prefs.getLong(KEY_PRESET_COUNT, 0L)

    fun setMyPresetCount(count: Long) {
        prefs.edit().putLong(KEY_PRESET_COUNT, count).apply()
    }

    /** Whether the popup offering to save the edit as a preset was already shown. */
    fun isMyPresetPopupShown(): Boolean = prefs.getBoolean(KEY_POPUP_SHOWN, false)

    fun markMyPresetPopupShown() {
        prefs.edit().putBoolean(KEY_POPUP_SHOWN, true).apply()
    }

    companion object {
        private const val PREF_NAME = "preference_appInfo"
        private const val KEY_PRESET_COUNT = "reshapePresetCount"
        private const val KEY_POPUP_SHOWN = "reshapePresetAlertShown"

        private val instance = PresetPreference()

        @JvmStatic
        fun getInstance(): PresetPreference = instance
    }
}
