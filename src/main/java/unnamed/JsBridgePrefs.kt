/*
 * Holds the private "preference_jsbridge" SharedPreferences and an editor for it, both created
 * lazily from the application context the first time they are accessed.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.linecorp.sodacam.android.SodaApplication

object JsBridgePrefs {
    private val prefsLazy = lazy { createPrefs() }

    val prefs: SharedPreferences by prefsLazy

    private fun createPrefs(): SharedPreferences {
        return SodaApplication.getContext().getSharedPreferences("preference_jsbridge", Context.MODE_PRIVATE)
    }

    private val editorLazy = lazy { createEditor() }

    val editor: SharedPreferences.Editor by editorLazy

    /**
     * Opens the same file separately and calls edit() only once, so every caller shares this
     * single editor.
     */
    private fun createEditor(): SharedPreferences.Editor {
        return SodaApplication.getContext().getSharedPreferences("preference_jsbridge", Context.MODE_PRIVATE).edit()
    }
}
