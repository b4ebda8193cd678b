package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The language chosen in the app's settings, kept as a language tag (for example "ko" or
 * "zh-TW") in the private preferences file "preference_language". No stored tag means the device
 * language, and then contexts are left as they are.
 */
object LanguageHelper {
    private const val PREF_FILE = "preference_language"
    private const val KEY_LANGUAGE = "language"

    private fun chosenLocale(context: Context): Locale? {
        val tag = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "")
        return if (tag.isNullOrEmpty()) null else Locale.forLanguageTag(tag)
    }

    /**
     * A context whose resources resolve in the chosen language.
     */
    @JvmStatic
    fun wrapContext(context: Context): Context {
        val locale = chosenLocale(context) ?: return context
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    /**
     * True when the activity's resources are in another language than the chosen one.
     */
    @JvmStatic
    fun shouldRecreate(activity: Activity): Boolean {
        val locale = chosenLocale(activity) ?: return false
        return activity.resources.configuration.locales[0] != locale
    }
}
