/*
 * Click handler for the banner that only dismisses its popup.
 */
package com.linecorp.sodacam.android.san.floatingbanner

internal suspend fun SodaFloatingBanner.dismissOnClick() {
    dismissPopup()
}
