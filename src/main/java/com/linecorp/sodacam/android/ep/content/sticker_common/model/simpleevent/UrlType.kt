package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

/**
 * The enum class for type of API URL
 *
 * @param keyName The key name of the API URL
 */
enum class UrlType(val keyName: String = "") {

    /**
     * Type for MOON API
     */
    MOON("moonAPI"),

    /**
     * Type for VISION API
     */
    VISION("visionAPI"),

    /**
     * Type for VISION H5 API
     */
    H5_VISION("visionH5API");

    /**
     * Lookup is an exact, case-sensitive match. No entry uses the empty default keyName, so an
     * empty or unknown key resolves to MOON, the same as "moonAPI".
     */
    companion object {

        /**
         * Search this enum class using [keyName] and returns it
         *
         * Returned value should be [MOON] in case that [keyName] does not match any [UrlType.keyName]
         *
         * @param keyName The key to find enum class object
         * @return An enum class object found by [keyName]
         */
        fun findByKeyName(keyName: String): UrlType = entries.find { it.keyName == keyName } ?: MOON
    }
}
