/*
 * Pairs a ShareResult with a success flag that fromResult derives from the result's case.
 */
package com.linecorp.sodacam.android.share.ui

/**
 * 공유 결과를 JSON 형태로 변환하기 위한 데이터 클래스
 */
data class ShareResultJson(
    val success: Boolean,
    val result: ShareResult
) {
    companion object {
        fun fromResult(result: ShareResult): ShareResultJson {
            // Cancelled also yields success = true, so only Failed produces false.
            return when (result) {
                is ShareResult.Success -> ShareResultJson(true, result)
                is ShareResult.Failed -> ShareResultJson(false, result)
                is ShareResult.Cancelled -> ShareResultJson(true, result)
            }
        }
    }
}
