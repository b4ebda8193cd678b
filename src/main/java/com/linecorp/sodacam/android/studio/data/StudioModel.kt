package com.linecorp.sodacam.android.studio.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so any JSON field may be absent.
 */
@JsonClass(generateAdapter = true)
class StudioModel(
    @Json(name = "cdnPrefix")
    val cdnPrefix: String = "",
    @Json(name = "categories")
    var categories: List<Category> = listOf(),
    @Json(name = "templates")
    val templates: List<Template> = listOf()
) {
    /**
     * Token of the next page of templates; absent or null when there is none.
     */
    @Json(name = "pageToken")
    var pageToken: String? = null
}
