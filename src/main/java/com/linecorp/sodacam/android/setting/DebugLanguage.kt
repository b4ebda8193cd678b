/*
 * Lists language choices for a debug setting, each pairing a code with a native label. SYSTEM is
 * the entry marked default, and isSystem separates it from explicit languages.
 */
package com.linecorp.sodacam.android.setting

/**
 * 언어
 */
enum class DebugLanguage(
    val code: String,
    val displayName: String
){

    SYSTEM("system", "System [default]"),

    EN("en", "English [en]"),
    KO("ko", "한국어 [ko]"),
    JA("ja", "日本語 [ja]"),
    ES("es", "Español [es]"),
    TH("th", "ภาษาไทย [th]"),
    VI("vi", "Tiếng Việt [vi]"),
    ID("id", "Bahasa Indonesia [id]"),

    /**
     * The two Chinese entries differ by script subtag (Hans, Hant), not by region.
     */
    ZH_HANS("zh-Hans", "简体中文 [zh-Hans]"),
    ZH_HANT("zh-Hant", "繁體中文 [zh-Hant]"),
    HI("hi", "हिन्दी [hi]"),

    ;

    fun isSystem(): Boolean {
        return this == SYSTEM
    }
}
