/*
 * Holds a texture id with its width and height; each is an Int that defaults to 0 when its JSON
 * key is absent.
 */
package com.fendezo.baobab.aistyle.model

import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as JsonModel

@JsonModel(generateAdapter = true)
data class ResultTexture(
    @JsonFieldOption(name = "textureId")
    val textureId: Int = 0,
    @JsonFieldOption(name = "width")
    val width: Int = 0,
    @JsonFieldOption(name = "height")
    val height: Int = 0,
)
