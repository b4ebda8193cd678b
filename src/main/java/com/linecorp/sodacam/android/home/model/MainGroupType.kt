package com.linecorp.sodacam.android.home.model

/**
 * code is the string form matched by fromCode; FOOTER and UNDEFINE have none.
 */
enum class MainGroupType(val code: String?) {
    BANNER("banner"),
    BIG_BANNER("big_banner"),
    FILTER("filter"),
    EFFECT("effect"),
    MAKEUP("makeup"),
    ADVANCED("advanced"),
    TOP_CHART("topchart"),
    PURCHASE("purchase"),
    DECORATED("decorated"),
    HEADER("header"),
    FOOTER(null),
    SHORTCUT("shortcut"),
    BUTTON("button"),
    UNDEFINE(null);

    fun isEffect(): Boolean {
        return when (this) {
            EFFECT -> {
                return true
            }
            else -> false
        }
    }

    companion object {
        fun fromCode(code: String): MainGroupType {
            // Case-insensitive, so "TopChart" gives TOP_CHART. Null-coded entries never match, so
            // unknown codes give UNDEFINE.
            return values().find { it.code.equals(code, true) } ?: UNDEFINE
        }

        /**
         * The type a scheme names, by its enum name or its code, ignoring case ("effect", "EFFECT",
         * "topchart", "TOP_CHART"); UNDEFINE for null or an unknown name.
         */
        fun fromName(name: String?): MainGroupType {
            if (name.isNullOrEmpty()) return UNDEFINE
            return values().find { it.name.equals(name, true) } ?: fromCode(name)
        }
    }
}
