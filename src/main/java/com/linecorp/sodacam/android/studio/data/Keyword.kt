/*
 * A keyword entry that builds its thumbnail address from a CDN prefix.
 */
package com.linecorp.sodacam.android.studio.data

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class Keyword(
    @JsonFieldOption(name = "id") var id: Long = -1,
    @JsonFieldOption(name = "keyword") val keyword: String = "",
    @JsonFieldOption(name = "thumbnail") val thumbnail: String = "",
) {
    /**
     * No separator is added after cdn: "c/", id 5 and "a.png" give "c/template/5/a.png".
     */
    fun buildThumbnailUrl(cdn: String) = "${cdn}template/$id/$thumbnail"
}
