/*
 * Suspends the caller until the fragment's sodaFloatingBanner await call returns.
 */
package com.linecorp.sodacam.android.camera.view

internal suspend fun CameraTakeFragment.awaitSodaFloatingBanner() {
    sodaFloatingBanner.await()
}
