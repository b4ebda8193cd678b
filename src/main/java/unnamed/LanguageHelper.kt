package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.setting.DebugLanguage
import com.linecorp.sodacam.android.setting.DebugRegion
import java.util.Locale

/**
 * The language chosen in the app's settings, kept as a language tag (for example "ko" or
 * "zh-TW") in the private preferences file "preference_language". No stored tag means the device
 * language, and then contexts are left as they are.
 */
object LanguageHelper {
    private const val PREF_FILE = "preference_language"
    private const val KEY_LANGUAGE = "language"
    private const val KEY_REGION = "region"

    private fun chosenLocale(context: Context): Locale? {
        val prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
        val tag = prefs.getString(KEY_LANGUAGE, "")
        if (tag.isNullOrEmpty()) return null
        // A chosen region replaces the language's own region.
        val region = prefs.getString(KEY_REGION, "")
        val locale = Locale.forLanguageTag(tag)
        return if (region.isNullOrEmpty()) locale else Locale.Builder().setLocale(locale).setRegion(region).build()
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

    private fun prefs() = SodaApplication.getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)

    /**
     * The chosen language; SYSTEM when none is stored.
     */
    @JvmStatic
    fun getLanguage(): DebugLanguage {
        val tag = prefs().getString(KEY_LANGUAGE, "")
        return DebugLanguage.entries.firstOrNull { !it.isSystem() && it.code == tag } ?: DebugLanguage.SYSTEM
    }

    /**
     * Stores the language's tag; SYSTEM removes it, so the device language applies.
     */
    @JvmStatic
    fun setLanguage(language: DebugLanguage) {
        val editor = prefs().edit()
        if (language.isSystem()) editor.remove(KEY_LANGUAGE) else editor.putString(KEY_LANGUAGE, language.code)
        editor.apply()
    }

    /**
     * The chosen region; DEFAULT when none is stored.
     */
    @JvmStatic
    fun getRegion(): DebugRegion {
        val code = prefs().getString(KEY_REGION, "")
        return DebugRegion.entries.firstOrNull { it != DebugRegion.DEFAULT && it.code == code } ?: DebugRegion.DEFAULT
    }

    /**
     * Stores the region's code; DEFAULT removes it, so the language's own region applies.
     */
    @JvmStatic
    fun setRegion(region: DebugRegion) {
        val editor = prefs().edit()
        if (region == DebugRegion.DEFAULT) editor.remove(KEY_REGION) else editor.putString(KEY_REGION, region.code)
        editor.apply()
    }
}
