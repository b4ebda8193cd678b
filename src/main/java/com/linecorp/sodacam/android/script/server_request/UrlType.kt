package com.linecorp.sodacam.android.script.server_request

/**
 * url type.
 */
enum class UrlType(
    val keyName: String,
    val baseUrlDebug: String = "",      // baseUrl used in debug mode
    val baseUrlReal: String = ""        // baseUrl
){
    UNKNOWN(""),                    // unknown value
    EXTERNAL("external"),           // external
    IN_CDN("inCDN",                  // cdn
            baseUrlDebug = "http://qa-cdn.example/",
            baseUrlReal = "https://cdn.example/files/"),
    VISION_API("visionAPI",         // vision api
        baseUrlDebug = "http://qa-vision.example/",
        baseUrlReal = "https://vision.example/"),
    ;

    /**
     * debug 여부에 따른 base url 동적 설정 기능.
     */
    fun getBaseUrl(isDebug: Boolean): String {
        // UNKNOWN and EXTERNAL keep their default base URLs, so either flag gives them the same
        // value.
        if (this == VISION_API) {
            aiServerBaseUrl?.let { return it }
        }
        return if(isDebug) baseUrlDebug else baseUrlReal
    }

    companion object {
        /** The setting (a system property, as ServerEnvironment reads "soda.api.url") that names the AI servers' address. */
        const val AI_URL_PROPERTY = "soda.ai.url"

        /**
         * Where the AI servers (VISION_API) are reached instead of their own host, e.g. the address
         * of a stand-in ("http://localhost:port/"): the value set here, else the setting
         * AI_URL_PROPERTY; null keeps the hosts above.
         */
        @JvmStatic
        var aiServerBaseUrl: String? = null
            get() = field ?: System.getProperty(AI_URL_PROPERTY)

        /**
         * Case-sensitive match; names that match no entry map to UNKNOWN rather than throwing.
         */
        fun fromKeyName(keyName: String): UrlType {
            return values().firstOrNull { it.keyName == keyName } ?: UNKNOWN
        }
    }
}
