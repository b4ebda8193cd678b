/*
 * Holds a failed share's target app name, error code and message; of copies the code and message
 * from a ShareErrorType.
 */
package com.linecorp.sodacam.android.share.ui

data class ShareError(
    val sharedAppName: String = "none",
    val errorCode: Int,
    val errorMessage: String
) {
    companion object {
        fun of(sharedAppName: String = "none", errorType: ShareErrorType): ShareError {
            return ShareError(sharedAppName, errorType.errorCode, errorType.errorMessage)
        }
    }
}
