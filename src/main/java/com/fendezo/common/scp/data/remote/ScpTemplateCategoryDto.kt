/*
 * Holds one template category read from remote JSON. The JSON key templatesIds maps to
 * templateIds, which defaults to an empty list.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScpTemplateCategoryDto(
    @Json(name = "modified")
    val modified: Long,
    @Json(name = "title")
    val title: String,
    @Json(name = "id")
    val id: Long,
    @Json(name = "templatesIds")
    val templateIds: List<Long> = emptyList(),
)
