/*
 * Carries a list of integers plus two boolean flags; Moshi generates its adapter, and both flags
 * default to false when absent.
 */
package com.linecorp.sodacam.android.jsbridge

import com.squareup.moshi.JsonClass
import unnamed.JsonFieldOption

@JsonClass(generateAdapter = true)
data class DownloadFilterRequest(
  @JsonFieldOption(name = "contentList")
  val contentList: List<Int>,
  @JsonFieldOption(name = "addToFavorite")
  val addToFavorite: Boolean = false,
  @JsonFieldOption(name = "await")
  val await: Boolean = false
)
