/*
 * Holds a decoded component catalog response: component and category lists that default to empty,
 * plus a required cdnPrefix.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScpComponentCategoriesJson(
        @Json(name="components")
        val components: List<ScpComponentDto> = listOf(),
        @Json(name="categories")
        val categories: List<ScpComponentCategoryDto> = listOf(),
        @Json(name="cdnPrefix")
        val cdnPrefix: String,
)
