/*
 * Lists the stages of an AI flash result, with flags that group them. isLoading is true for both
 * LOADING and GENERATING, and isNeedDownload is true only for NONE or FAILED.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model

enum class EPAiFlashState {
    NONE,
    SUCCESS,
    LOADING,
    GENERATING,
    COMPARE_PREVIEW,
    FAILED;
    val isNone: Boolean
        get() = this == NONE

    val isSuccess: Boolean
        get() = this == SUCCESS

    val isLoading: Boolean
        get() = this == LOADING || this == GENERATING

    val isComparePreview: Boolean
        get() = this == COMPARE_PREVIEW

    val isFailed: Boolean
        get() = this == FAILED

    val isNeedDownload: Boolean
        get() = this == NONE || this == FAILED
}
