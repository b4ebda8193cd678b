/*
 * Holds one parsed filter-list response with a CDN prefix, filter entries and filter groups, all
 * nullable; `empty` returns one shared instance with an empty prefix and empty lists.
 */
package com.linecorp.sodacam.android.filter.model

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class FilterResponse(
    @JsonFieldOption(name = "cdnPrefix")
    val cdnPrefix: String?,
    @JsonFieldOption(name = "filters")
    val filters: List<FilterData>?,
    @JsonFieldOption(name = "groups")
    val groups: List<FilterGroupData>?
) {
    companion object {
        private val EMPTY = FilterResponse("", emptyList(), emptyList())

        val empty
            get() = EMPTY
    }
}
