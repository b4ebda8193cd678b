/*
 * Decides whether the device belongs to a country or region, preferring a country code read from
 * the USIM through UsimLocaleProvider and otherwise falling back to the JVM default locale. Each
 * single-country check builds a target Locale and goes through isLocaleMatch to matchesLocaleCode,
 * while the region checks OR several country checks together. No state is kept, so every check
 * reads the USIM code again.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.fendezo.workbag.locale.CustomLocale
import java.util.Locale

object LocaleChecker {

    @JvmStatic
    fun getCountryCode(context: Context): String {
        // A blank USIM code (empty or only whitespace) gives way to the default locale's country,
        // which may itself be empty; either value is returned without any case change.
        var locale = UsimLocaleProvider.getUsimLocale(context)
        if (locale.isBlank()) {
            locale = Locale.getDefault().country
        }
        return locale
    }

    @JvmStatic
    fun isUnitedStates(ctx: Context, allowInvalidUsim: Boolean = false): Boolean {
        return isLocaleMatch(ctx, Locale.US, allowInvalidUsim)
    }

    @JvmStatic
    fun isVietnamese(ctx: Context, allowInvalidUsim: Boolean = false): Boolean {
        return isLocaleMatch(ctx, CustomLocale.VIETNAMESE.locale, allowInvalidUsim)
    }

    @JvmStatic
    fun isSoutheastAsianRegion(ctx: Context): Boolean {
        // Short-circuits on the first match, so the worst case reads the USIM code 14 times. None
        // of these checks passes allowInvalidUsim, so a present USIM code always decides the
        // result.
        return isKorea(ctx) || isJapan(ctx) || isVietnamese(ctx) || isChina(ctx) || isThailand(ctx) || isTaiwan(
            ctx
        ) || isLocaleMatch(
            ctx, Locale("en", "PH")
        ) || isLocaleMatch(ctx, Locale("en", "HK")) || isLocaleMatch(ctx, Locale("lo", "LA")) || isLocaleMatch(
            ctx,
            Locale("mn", "MN")
        ) || isLocaleMatch(ctx, CustomLocale.MALAY.locale) || isLocaleMatch(ctx, Locale("km", "KH"))
                || isIndonesia(ctx) || isLocaleMatch(ctx, Locale("en", "SG"))
    }

    @JvmStatic
    fun isBrazil(ctx: Context, allowInvalidUsim: Boolean = false): Boolean {
        return isLocaleMatch(ctx, Locale("pt", "BR"), allowInvalidUsim)
    }

    @JvmStatic
    fun isChina(ctx: Context, allowInvalidUsim: Boolean = false): Boolean {
        return isLocaleMatch(ctx, CustomLocale.CHINA.locale, allowInvalidUsim)
    }

    /** Whether the device is in the China service region, whose agreement panel keeps its own layout height. */
    @JvmStatic
    fun matches(ctx: Context): Boolean {
        return isChina(ctx)
    }

    @JvmStatic
    fun isIndia(ctx: Context, allowInvalidUsim: Boolean = false): Boolean {
        return isLocaleMatch(ctx, CustomLocale.INDIA.locale, allowInvalidUsim)
    }

    @JvmStatic
    fun isIndonesia(ctx: Context, allowInvalidUsim: Boolean = false): Boolean {
        return isLocaleMatch(ctx, CustomLocale.INDONESIAN.locale, allowInvalidUsim)
    }

    @JvmStatic
    fun isJapan(ctx: Context, allowInvalidUsim: Boolean = false): Boolean {
        return isLocaleMatch(ctx, Locale.JAPAN, allowInvalidUsim)
    }

    @JvmStatic
    fun isKorea(ctx: Context, allowInvalidUsim: Boolean = false): Boolean {
        return isLocaleMatch(ctx, Locale.KOREA, allowInvalidUsim)
    }

    @JvmStatic
    fun isRussia(ctx: Context, allowInvalidUsim: Boolean = false): Boolean {
        return isLocaleMatch(ctx, Locale("ru", "RU"), allowInvalidUsim)
    }

    @JvmStatic
    fun isSpanishLatinAmerica(ctx: Context): Boolean {
        // When a USIM code exists, only the country part of each Locale is compared, so the "es"
        // language plays no part there. It only counts in the language fallback, when the default
        // locale has no country.
        return isLocaleMatch(ctx, Locale("es", "MX"))
                || isLocaleMatch(ctx, Locale("es", "EC"))
                || isLocaleMatch(ctx, Locale("es", "AR"))
                || isLocaleMatch(ctx, Locale("es", "PE"))
                || isLocaleMatch(ctx, Locale("es", "CL"))
                || isLocaleMatch(ctx, Locale("es", "CO"))
                || isLocaleMatch(ctx, Locale("es", "BO"))
                || isLocaleMatch(ctx, Locale("es", "PY"))
                || isLocaleMatch(ctx, Locale("es", "VE"))
    }

    @JvmStatic
    fun isLocaleMatch(
        ctx: Context,
        targetLocale: Locale,
        allowInvalidUsim: Boolean = false
    ): Boolean {
        // The USIM code is fetched on every call and handed to matchesLocaleCode unchanged.
        return matchesLocaleCode(
            UsimLocaleProvider.getUsimLocale(
                ctx
            ), targetLocale, allowInvalidUsim
        )
    }


    /**
     * Compares [localeCode] with the target country; without a usable code, falls back to the
     * device's default country and then its default language.
     */
    @JvmStatic
    fun matchesLocaleCode(
        localeCode: String? = null,
        targetLocale: Locale,
        allowInvalidUsim: Boolean = false
    ): Boolean {
        val defaultCountry = Locale.getDefault().country
        val locale = targetLocale.country
        val language = targetLocale.language
        // allowInvalidUsim = true ignores even a present localeCode, so the default locale alone
        // decides. TextUtils.isEmpty only treats null or zero length as empty, so a
        // whitespace-only code still reaches the country comparison below.
        if (TextUtils.isEmpty(localeCode) || allowInvalidUsim) {
            if (!TextUtils.isEmpty(defaultCountry)) {
                // With a default country present, the language is never consulted: a default
                // country of US against Locale("pt", "BR") returns false whatever the default
                // language is.
                return defaultCountry.equals(locale, ignoreCase = true)
            } else {
                val defaultLanguage = Locale.getDefault().language
                if (!TextUtils.isEmpty(defaultLanguage) && !TextUtils.isEmpty(language)) {
                    val matchText = defaultLanguage.lowercase(Locale.US)
                    // This is a substring check on the lowercased default language, e.g. default
                    // "pt" contains target "pt" and returns true. A target built without a
                    // language skips this step and ends in false.
                    if (matchText.contains(language)) {
                        return true
                    }
                }
            }
        } else {
            // Only the target's country is compared, ignoring case, so "br" matches Locale("pt",
            // "BR").
            return localeCode.equals(locale, ignoreCase = true)
        }
        // Reached only in the fallback, when there is no default country and the language check
        // did not match.
        return false
    }
    @JvmStatic
    fun isTaiwan(ctx: Context, allowInvalidUsim: Boolean = false): Boolean {
        return isLocaleMatch(ctx, CustomLocale.TAIWAN.locale, allowInvalidUsim)
    }

    @JvmStatic
    fun isThailand(ctx: Context, allowInvalidUsim: Boolean = false): Boolean {
        return isLocaleMatch(ctx, CustomLocale.THAILAND.locale, allowInvalidUsim)
    }

}
