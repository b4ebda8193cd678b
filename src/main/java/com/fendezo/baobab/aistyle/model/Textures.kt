/*
 * Pairs an optional result texture with an optional mask texture; both default to null when their
 * JSON keys are absent.
 */
package com.fendezo.baobab.aistyle.model

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as JsonModel

@JsonModel(generateAdapter = true)
data class Textures(
    @JsonFieldOption(name = "result_texture")
    val resultTexture: ResultTexture? = null,
    @JsonFieldOption(name = "mask_texture")
    val maskTexture: MaskTexture? = null,
)
