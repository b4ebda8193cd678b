/*
 * Enumerates requestable file operations, each carrying its lowercase string name.
 */
package com.linecorp.sodacam.android.jsbridge.common

enum class AiFileAction(val action: String) {
    DELETE("delete"),
    UPSTAGE("upstage"),
    GET("get"),
    ;

    companion object
}
