/*
 * Holds a CDN prefix, an integer cursor and a Template list, each defaulting to an empty string,
 * zero or an empty list when omitted, as TemplateListJsonAdapter relies on for missing keys.
 */
package com.linecorp.sodacam.android.studio.data

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
class TemplateList (
    @JsonFieldOption(name = "cdnPrefix")
    val cdnPrefix: String = "",
    @JsonFieldOption(name = "nextCursor")
    val nextCursor: Int = 0,
    @JsonFieldOption(name = "templates")
    val templates: List<Template> = arrayListOf()
) {
    /** The page's meta: the CDN prefix of its templates' files. */
    val meta: String
        get() = cdnPrefix
}
