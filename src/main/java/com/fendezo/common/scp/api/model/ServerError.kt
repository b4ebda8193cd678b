/*
 * Models an error reported by the server. isUnknown is true only for the shared UNKNOWN instance,
 * because this class keeps reference equality.
 */
package com.fendezo.common.scp.api.model

import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
class ServerError {
    var errorCode: Int = 0
    var errorMessage: String? = null
    var internalErrorMessage: String? = null
    var internalTraceId: String? = null
    var timestamp: Long = 0

    val isUnknown: Boolean get() = this == UNKNOWN

    companion object {
        val UNKNOWN = ServerError()
    }
}
