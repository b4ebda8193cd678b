/*
 * Suspending check that answers false whatever detected holds.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

internal suspend fun awaitReadyFaceDetectStop(detected: Boolean): Boolean = false
