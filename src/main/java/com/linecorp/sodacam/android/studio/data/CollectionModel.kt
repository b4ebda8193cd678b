/*
 * Holds a collection as read from JSON, a cdnPrefix string and a list of templates, each left
 * empty when its key is absent.
 */
package com.linecorp.sodacam.android.studio.data

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
data class CollectionModel(
        @JsonFieldOption(name = "cdnPrefix")
        val cdnPrefix: String = "",

        @JsonFieldOption(name = "templates")
        val templates: List<Template> = mutableListOf()
) {
}
