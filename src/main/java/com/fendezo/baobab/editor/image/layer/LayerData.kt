/*
 * Immutable record of eleven layer values, all non-null and with no defaults, so every one must be
 * supplied. Because of generateAdapter, Moshi serializes it through LayerDataJsonAdapter. Each
 * JsonFieldOption name equals its property name, and extraData is carried as a plain string, not
 * as a nested object.
 */
package com.fendezo.baobab.editor.image.layer

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class LayerData(

        @JsonFieldOption(name = "alpha")
    val alpha: Float,
        @JsonFieldOption(name = "blendType")
    val blendType: String,
        @JsonFieldOption(name = "extraData")
    val extraData: String,
        @JsonFieldOption(name = "layer")
    val layer: Int,
        @JsonFieldOption(name = "layerType")
    val layerType: String,
        @JsonFieldOption(name = "rotateZ")
    val rotateZ: Float,
        @JsonFieldOption(name = "scaleX")
    val scaleX: Float,
        @JsonFieldOption(name = "scaleY")
    val scaleY: Float,
        @JsonFieldOption(name = "stampId")
    val stampId: String,
        @JsonFieldOption(name = "translateX")
    val translateX: Float,
        @JsonFieldOption(name = "translateY")
    val translateY: Float
)
