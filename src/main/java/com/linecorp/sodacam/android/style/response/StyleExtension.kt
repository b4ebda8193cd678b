/*
 * Optional mission link settings for a style; each field is nullable and defaults to an empty URL
 * or false.
 */
package com.linecorp.sodacam.android.style.response

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class StyleExtension(
    @JsonFieldOption(name = "missionUrl") val missionUrl: String? = "",  // 미션 URL
    @JsonFieldOption(name = "missionUrlExternal") val missionUrlExternal: Boolean? = false,
    @JsonFieldOption(name = "packageFileExtProcessed") val packageFileExtProcessed: Boolean? = false
)
