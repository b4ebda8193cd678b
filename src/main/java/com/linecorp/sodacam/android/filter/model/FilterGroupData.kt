/*
 * Models a filter group: a named, dated entry that lists filter ids, with all fields nullable.
 */
package com.linecorp.sodacam.android.filter.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The filterIds elements are Int, the same type as FilterData.id.
 */
@JsonClass(generateAdapter = true)
data class FilterGroupData(
    @Json(name = "filterIds") val filterIds: List<Int>?,
    @Json(name = "id") val id: Long?,
    @Json(name = "name") val name: String?,
    @Json(name = "subName") val subName: String?,
    @Json(name = "thumbnail") val thumbnail: String?,
    @Json(name = "updated") val updated: Long?
)
