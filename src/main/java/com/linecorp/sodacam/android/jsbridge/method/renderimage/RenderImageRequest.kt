/*
 * Holds the decoded fields of a request, which RenderImageRequestJsonAdapter reads and writes;
 * each property has a default, so an absent key yields an empty list, zero, an empty string or
 * null, and imageData alone is mutable after construction.
 */
package com.linecorp.sodacam.android.jsbridge.method.renderimage

import androidx.compose.runtime.internal.StabilityInferred
import com.linecorp.sodacam.android.utils.ImageFileType
import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
data class RenderImageRequest(
    @JsonFieldOption(name = "scriptIds") val scriptIds: List<Int> = listOf(),
    @JsonFieldOption(name = "scriptVersions") val scriptVersions: List<Int> = listOf(),
    @JsonFieldOption(name = "imageUrls") val imageUrls: List<String> = listOf(),
    @JsonFieldOption(name = "imageData") var imageData: String? = null,
    @JsonFieldOption(name = "width") val width: Int = 0,
    @JsonFieldOption(name = "height") val height: Int = 0,
    @JsonFieldOption(name = "inputParam") val inputParam: String = "",
    @JsonFieldOption(name = "fileType") val fileType: ImageFileType? = null,
) {
    /**
     * Exposes only inputParam, under the key "_inputParam"; when inputParam is absent, the map
     * holds the empty string.
     */
    fun toMap(): Map<String, String> = mapOf("_inputParam" to inputParam)
}
