/*
 * Moshi-generated JSON model describing a mask texture by id, width, height and
 * premultiplied-alpha value, with every field defaulting to zero.
 */
package com.fendezo.baobab.aistyle.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class MaskTexture(
  @JsonFieldOption(name = "textureId")
  val textureId: Int = 0,
  @JsonFieldOption(name = "width")
  val width: Int = 0,
  @JsonFieldOption(name = "height")
  val height: Int = 0,
  @JsonFieldOption(name = "preMultipliedAlpha")
  val preMultipliedAlpha: Double = 0.0,
)
