/*
 * Wraps an optional Error and offers factories that fill it in and stamp it with the current time
 * in milliseconds.
 */
package com.linecorp.sodacam.android.jsbridge.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ErrorResult(
    val error: Error? = null
) {
    companion object {
        /**
         * The when has only an else branch, so every throwable, and null too, maps to 499.
         */
        private fun statusCodeOf(e: Throwable?): Int = when (e) {
            else -> 499
        }

        fun fromThrowable(e: Throwable?): ErrorResult {
            return ErrorResult(
                Error(
                    errorCode = statusCodeOf(e),
                    errorMessage = e?.localizedMessage ?: "UnknownError",
                    timeStamp = System.currentTimeMillis()
                )
            )
        }

        /**
         * Fixed codes: 401 here, 402 in networkUnavailable, both with constant messages.
         */
        fun needStoragePermission(): ErrorResult =
            ErrorResult(
                Error(
                    errorCode = 401,
                    errorMessage = "NeedStoragePermission",
                    timeStamp = System.currentTimeMillis()
                )
            )

        fun networkUnavailable(): ErrorResult =
            ErrorResult(
                Error(
                    errorCode = 402,
                    errorMessage = "Network not available",
                    timeStamp = System.currentTimeMillis()
                )
            )
    }
}
