/*
 * Keeps one CDN prefix string in the private "preference_scp" shared preferences, opened from the
 * application context on first use.
 */
package unnamed

import android.content.SharedPreferences
import com.linecorp.sodacam.android.SodaApplication

object ScpCdnPrefStore {
    private val prefsLazy = lazy(LazyThreadSafetyMode.PUBLICATION) { openPrefs() }

    private val prefs: SharedPreferences
        get() {
            return prefsLazy.value
        }

    private fun openPrefs(): SharedPreferences {
        return SodaApplication.getContext().getSharedPreferences("preference_scp", 0)
    }

    fun getCdnPrefix(): String? {
        return prefs.getString("keyScpCdnPrefix", null)
    }

    fun setCdnPrefix(scpCdnPrefix: String) {
        // apply() updates memory at once and writes to disk asynchronously.
        prefs.edit().putString("keyScpCdnPrefix", scpCdnPrefix).apply()
    }
}
