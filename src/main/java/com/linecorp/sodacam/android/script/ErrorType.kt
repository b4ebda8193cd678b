/*
 * Enumerates script error kinds, each paired with a fixed integer code.
 */
package com.linecorp.sodacam.android.script

enum class ErrorType(val code: Int) {
  SIGN_NOAUTH(30401),
  TIME_OUT(408),
  AI_SERVICE_NOT_AVAILABLE(518),
  HEALTH_CHECK_ERROR(429)
}
