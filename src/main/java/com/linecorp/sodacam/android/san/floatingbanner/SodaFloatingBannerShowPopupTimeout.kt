/*
 * Waits at most 5000 ms for showPopupFlow() and returns null if no popup arrives in that time.
 */
package com.linecorp.sodacam.android.san.floatingbanner

import android.widget.PopupWindow
import kotlinx.coroutines.withTimeoutOrNull as d

/**
 * 팝업 타임아웃 표시하기
 */
suspend fun SodaFloatingBanner.showPopupTimeout(): PopupWindow? = d(5000L) {
    showPopupFlow()
}
