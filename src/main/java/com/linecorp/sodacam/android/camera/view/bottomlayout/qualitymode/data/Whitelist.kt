/*
 * Holds the parsed whitelist document: a version string plus mtk and qcom lists of Chipset, all
 * defaulting to empty.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.data

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class Whitelist(
  @JsonFieldOption(name = "version")
  val version: String = "",
  @JsonFieldOption(name = "mtk")
  val mtk: List<Chipset> = emptyList(),
  @JsonFieldOption(name = "qcom")
  val qcom: List<Chipset> = emptyList()
)
