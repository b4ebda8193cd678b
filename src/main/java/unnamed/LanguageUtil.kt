package unnamed

import android.content.Context

/**
 * Checks of the device language, read from the context's current configuration (not the SIM
 * country, which LocaleChecker reads).
 */
object LanguageUtil {

    private fun language(context: Context): String = context.resources.configuration.locales[0].language

    @JvmStatic
    fun isKorean(context: Context): Boolean = language(context) == "ko"

    @JvmStatic
    fun isJapanese(context: Context): Boolean = language(context) == "ja"

    @JvmStatic
    fun isVietnamese(context: Context): Boolean = language(context) == "vi"
}
