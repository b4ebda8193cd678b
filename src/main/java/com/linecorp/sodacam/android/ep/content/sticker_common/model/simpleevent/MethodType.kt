/*
 * Lists the method kinds, each tied to the key string that names it in JSON.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

enum class MethodType(val keyName: String = "") {
    NONE(),

    DOWNLOAD_RESOURCES("downloadResources"),

    URL_REQUEST("URLRequest"),
    ;

    companion object {
        fun fromKeyName(keyName: String): MethodType {
            // A key with no match, including one in the wrong case, gives NONE; nothing is thrown.
            return values().firstOrNull { it.keyName == keyName } ?: NONE
        }
    }
}
