/*
 * Holds an image group id and expire time with defaults; EMPTY, one all-default instance, is the
 * response's fallback data.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPEnhanceCreateGroupResult(
    @Json(name = "imageGroupId") val imageGroupId: String = "",
    @Json(name = "expireTime") val expireTime: Long = 0
) {
    companion object {
        val EMPTY = EPEnhanceCreateGroupResult()
    }
}
