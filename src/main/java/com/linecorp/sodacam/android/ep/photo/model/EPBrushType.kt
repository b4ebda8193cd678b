package com.linecorp.sodacam.android.ep.photo.model

/**
 * [EPBrushType]: 브러시 타입
 */
enum class EPBrushType {

    /**
     * 지우기
     */
    ERASER,

    /**
     * 복원
     */
    RESTORE,
}
