/*
 * Holds one component category as read from JSON by Moshi; a missing componentIds field becomes an
 * empty list.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScpComponentCategoryDto(
    @Json(name = "modified") val modified: Long,
    @Json(name = "names") val names: String,
    @Json(name = "id") val id: Long,
    @Json(name = "componentIds") val componentIds: List<Long> = listOf(),
)
