package com.fendezo.baobab.aistyle.model

import unnamed.JsonFieldOption
import unnamed.JsonModel

/**
 * Both textures are optional, and absent keys leave them null.
 */
@JsonModel(generateAdapter = true)
data class Textures(
    @JsonFieldOption(name = "result_texture")
    val resultTexture: ResultTexture? = null,
    @JsonFieldOption(name = "mask_texture")
    val maskTexture: MaskTexture? = null,
)
