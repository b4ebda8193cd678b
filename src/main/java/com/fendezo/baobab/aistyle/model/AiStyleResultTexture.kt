/*
 * Moshi-generated JSON model holding an optional textures object, null when absent.
 */
package com.fendezo.baobab.aistyle.model

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class AiStyleResultTexture(
  @JsonFieldOption(name = "textures")
  val textures: Textures? = null,
)
