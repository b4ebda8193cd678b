/*
 * Holds the templates and categories lists, each empty by default, plus a required cdnPrefix
 * string, with a Moshi-generated adapter.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScpTemplateCategoriesJson(
    @Json(name = "templates") val templates: List<ScpTemplateDto> = listOf(),
    @Json(name = "categories") val categories: List<ScpTemplateCategoryDto> = listOf(),
    @Json(name = "cdnPrefix") val cdnPrefix: String,
)
