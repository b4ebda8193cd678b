/*
 * Error payload with a code, a message and a timestamp, serialized through Moshi's generated
 * adapter.
 */
package com.linecorp.sodacam.android.jsbridge.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Error(
    val errorCode: Int = -1,
    val errorMessage: String? = null,
    val timeStamp: Long? = null
)
