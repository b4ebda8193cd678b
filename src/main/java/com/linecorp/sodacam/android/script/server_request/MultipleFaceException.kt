/*
 * An AppHandleException subtype carrying only an errorMessage string for its catcher.
 */
package com.linecorp.sodacam.android.script.server_request

class MultipleFaceException(
    val errorMessage: String
) : AppHandleException()
