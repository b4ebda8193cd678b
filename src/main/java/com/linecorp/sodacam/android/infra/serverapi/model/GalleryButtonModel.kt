/*
 * Gallery button data decoded from JSON, with a default for every property, plus a helper that
 * builds a thumbnail URL under a CDN prefix.
 */
package com.linecorp.sodacam.android.infra.serverapi.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
class GalleryButtonModel(
    @JsonFieldOption(name = "id")
    val id: Int = 0,
    @JsonFieldOption(name = "link")
    var link: String = "",
    @JsonFieldOption(name = "linkType")
    var linkType: String = "",
    @JsonFieldOption(name = "modified")
    val modified: Long = 0L,
    @JsonFieldOption(name = "newmarkEndDate")
    val newmarkEndDate: Long = 0,
    @JsonFieldOption(name = "randomThumbnail")
    val randomThumbnail: Boolean = false,
    @JsonFieldOption(name = "thumbnailFileNames")
    var thumbnailFileNames: List<String> = emptyList(),
    @JsonFieldOption(name = "title")
    val title: String = ""
) {
    /**
     * Example: prefix p, id 7 and [a.png, b.png] give p/galleryButton/7/b.png; an empty
     * thumbnailFileNames, its default, makes last() throw NoSuchElementException.
     */
    fun buildThumbnailUrl(
        cdnPrefix: String
    ): String {
        val fileNames = thumbnailFileNames.last()
        val formattedServerDownloadPrefix = "$cdnPrefix/galleryButton/$id/"

        return "$formattedServerDownloadPrefix$fileNames"
    }
}
