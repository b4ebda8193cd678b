/*
 * Holds a face effect's name and effect string from JSON, each defaulting to an empty string when
 * absent.
 */
package com.linecorp.sodacam.android.kuru.sticker

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class FaceEffectTypeModel(
    @JsonFieldOption(name = "name") val name: String = "",
    @JsonFieldOption(name = "faceEffect") val faceEffect: String = ""
)
