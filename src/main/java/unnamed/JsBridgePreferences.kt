/*
 * Exposes one private preferences file, "preference_jsbridge", and one editor for it, each created
 * from the application context on first access and reused afterwards.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.linecorp.sodacam.android.SodaApplication

/**
 * Lazily created preferences used by the JS bridge.
 */
object JsBridgePreferences {
    val preferences: SharedPreferences by lazy {
        createPreferences()
    }

    /**
     * Every caller shares this single editor, so edits build up in it until a commit or apply.
     */
    val editor: SharedPreferences.Editor by lazy {
        createEditor()
    }

    private fun createEditor() =
            SodaApplication.getContext().getSharedPreferences(
                    "preference_jsbridge", Context.MODE_PRIVATE).edit()

    private fun createPreferences(): SharedPreferences =
            SodaApplication.getContext().getSharedPreferences(
                    "preference_jsbridge", Context.MODE_PRIVATE)

}
