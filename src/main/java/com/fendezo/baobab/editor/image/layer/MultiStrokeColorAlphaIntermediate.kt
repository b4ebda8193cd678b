/*
 * Holds four nullable values (a, b, color and alpha), so any of them may be missing from the JSON
 * that MultiStrokeColorAlphaIntermediateJsonAdapter reads.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class MultiStrokeColorAlphaIntermediate(
    @JsonFieldOption(name = "a")
    val a: Int?,
    @JsonFieldOption(name = "b")
    val b: Float?,
    @JsonFieldOption(name = "color")
    val color: Int?,
    @JsonFieldOption(name = "alpha")
    val alpha: Float?
)
