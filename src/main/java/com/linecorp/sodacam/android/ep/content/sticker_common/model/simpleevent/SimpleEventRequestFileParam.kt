/*
 * One file attached to a request: a path and a name, each an empty string when the JSON omits it.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import com.squareup.moshi.Json as ro6
import com.squareup.moshi.JsonClass as uo6

@uo6(generateAdapter = true)
public data class SimpleEventRequestFileParam(
  @ro6(name = "filePath")
  val filePath: String = "",
  @ro6(name = "fileName")
  val fileName: String = "",
)
