/*
 * Carries a render script outcome as a success flag, a path and a message, plus a throwable type
 * that holds a failure message.
 */
package com.linecorp.sodacam.android.jsbridge.common

data class RenderScriptResult(
    val isSuccess: Boolean,
    val path: String,
    val message: String
) {
    data class RenderScriptFailException(override val message: String) : Throwable()
}
