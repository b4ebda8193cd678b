/*
 * Top-level style payload holding category groups, style entries and a cdnPrefix string, each
 * defaulting to empty.
 */
package com.linecorp.sodacam.android.style.response

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class StyleJsonResult(
    @JsonFieldOption(name = "groups") val groups: List<StyleCategoryItem> = emptyList(),
    @JsonFieldOption(name = "styles") val styles: List<StyleResponseItem> = emptyList(),
    @JsonFieldOption(name = "cdnPrefix") var cdnPrefix: String = "",
)
