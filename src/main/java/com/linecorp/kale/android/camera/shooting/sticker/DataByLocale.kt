/*
 * Picks per-language entries from a list by matching each entry's id against the current API
 * language code, falling back to entries whose id is "all". Matching ignores case.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import com.fendezo.workbag.locale.CustomLocale
import java.util.Locale

/**
 * An entry of per-language data; id is the language code it is for, or "all".
 */
interface DataByLocale {
    val id: String
}

/**
 * Returns the first entry for the current language, else the first "all" entry, else null. For
 * example, with language "en" and ids ["all", "EN"], it returns the "EN" entry.
 */
fun <T: DataByLocale> List<T>.getValueByLocale(): T? {
    val locale = CustomLocale.getInstance().languageCodeForApi.uppercase(Locale.US)

    forEach {
        if (it.id.equals(locale, ignoreCase = true)) {
            return it
        }
    }

    forEach {
        if (it.id.equals(DisplayName.ALL, ignoreCase = true)) {
            return it
        }
    }

    return null
}

fun <T: DataByLocale> List<T>.getValuesByLocale(): List<T> {
    val locale = CustomLocale.getInstance().languageCodeForApi.uppercase(Locale.US)

    return filterTo(mutableListOf()) { it.id.equals(locale, ignoreCase = true) }
            .also {
                // Appends the "all" entries after the language matches, so callers see
                // language-specific entries first, each group in list order.
                filterTo(it) { it.id.equals(DisplayName.ALL, ignoreCase = true) }
            }
}
