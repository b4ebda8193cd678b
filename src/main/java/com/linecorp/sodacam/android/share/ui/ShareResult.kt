/*
 * Models the outcome of a share as success or cancellation with an app name, or failure with a
 * ShareError.
 */
package com.linecorp.sodacam.android.share.ui

/**
 * 공유 결과를 표현하는 클래스
 */
sealed class ShareResult {
    data class Success(val sharedAppName: String) : ShareResult()
    data class Failed(val error: ShareError) : ShareResult()
    data class Cancelled(val sharedAppName: String = "none") : ShareResult()
}
