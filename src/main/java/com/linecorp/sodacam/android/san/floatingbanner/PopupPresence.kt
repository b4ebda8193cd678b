/*
 * Reports whether a popup exists, and checks only that it is not null.
 */
package com.linecorp.sodacam.android.san.floatingbanner

import android.widget.PopupWindow

internal suspend fun SodaFloatingBanner.isPopupPresent(popup: PopupWindow?): Boolean {
    return popup != null
}
