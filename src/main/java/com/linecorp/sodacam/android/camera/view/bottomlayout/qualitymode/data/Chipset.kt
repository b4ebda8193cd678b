/*
 * Holds one entry of a Whitelist: a name, a code and a list of extraLibs, each of which defaults
 * to empty.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.data

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class Chipset(
  @JsonFieldOption(name = "name")
  val name: String = "",
  @JsonFieldOption(name = "code")
  val code: String = "",
  @JsonFieldOption(name = "extraLibs")
  val extraLibs: List<String> = emptyList()
)
