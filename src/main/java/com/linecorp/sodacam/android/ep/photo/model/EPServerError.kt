/*
 * Holds the fields of a server error body, each with a zero or empty default, plus an EMPTY
 * instance equal to all defaults.
 */
package com.linecorp.sodacam.android.ep.photo.model

import androidx.compose.runtime.internal.StabilityInferred
import unnamed.JsonFieldOption
import com.squareup.moshi.JsonClass as uo6

/**
 * With generateAdapter set, Moshi codegen supplies EPServerErrorJsonAdapter for this class.
 */
@uo6(generateAdapter = true)
@StabilityInferred(parameters = 1)
data class EPServerError(
  @JsonFieldOption(name = "errorCode")
  val errorCode: Int = 0,
  @JsonFieldOption(name = "errorMessage")
  val errorMessage: String = "",
  @JsonFieldOption(name = "internalErrorMessage")
  val internalErrorMessage: String = "",
  @JsonFieldOption(name = "internalTraceId")
  val internalTraceId: String = "",
  @JsonFieldOption(name = "timestamp")
  val timestamp: Long = 0L,
) {
  companion object {
    /**
     * Same values as EPServerError() called with no arguments.
     */
    val EMPTY: EPServerError = EPServerError(
      errorCode = 0,
      errorMessage = "",
      internalErrorMessage = "",
      internalTraceId = "",
      timestamp = 0L,
    )
  }
}
