/*
 * One page of keywords with the CDN prefix their images use; nextCursor is null unless the JSON
 * supplies it.
 */
package com.linecorp.sodacam.android.studio.data

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class KeywordList(
    @JsonFieldOption(name = "cdnPrefix") val cdnPrefix: String = "",
    @JsonFieldOption(name = "keywords") val keywords: List<Keyword> = listOf(),
    @JsonFieldOption(name = "nextCursor") val nextCursor: Int? = null
) {
    /** The CDN address the keyword images are under (cdnPrefix). */
    val baseUrl: String
        get() = cdnPrefix
}
