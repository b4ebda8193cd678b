/*
 * Holds a create-group reply's message and result object for Moshi; absent fields fall back to
 * their defaults.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EPEnhanceCreateGroupResponse(
    @Json(name = "message") val message: String = "",
    @Json(name = "data") val data: EPEnhanceCreateGroupResult = EPEnhanceCreateGroupResult.EMPTY
)
