/*
 * Maps method key strings to enum values, with UNKNOWN as the fallback.
 */
package com.linecorp.sodacam.android.script.server_request

enum class MethodType (val keyName: String) {
    UNKNOWN(""),                // unknown value
    DOWNLOAD_RESOURCES("downloadResources"),
    URL_REQUEST("URLRequest"),

    ;

    companion object {
        /**
         * Matches keyName exactly and case-sensitively, so "urlrequest" gives UNKNOWN rather than
         * URL_REQUEST.
         */
        fun fromKeyName(keyName: String): MethodType {
            return values().firstOrNull { it.keyName == keyName } ?: UNKNOWN
        }
    }
}
