/*
 * Suspends until popupState() emits a non-null PopupWindow, then returns that first popup.
 */
package com.linecorp.sodacam.android.san.floatingbanner

import android.widget.PopupWindow
import kotlinx.coroutines.flow.first as F

suspend fun SodaFloatingBanner.showPopupFlow(): PopupWindow? {
    return popupState().F { it != null }
}
