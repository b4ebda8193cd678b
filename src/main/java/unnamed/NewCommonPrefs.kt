package unnamed

import android.content.Context
import com.linecorp.sodacam.android.SodaApplication

/**
 * "New" marks of editor features: a key is new until markAsSeen records it in the app's
 * preferences.
 */
object NewCommonPrefs {
    private const val PREFS = "NEW_COMMON_PREFS"

    private fun prefs() = SodaApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isNew(key: String): Boolean = !prefs().getBoolean(key, false)

    fun markAsSeen(key: String) {
        prefs().edit().putBoolean(key, true).apply()
    }
}
