/*
 * Takes the nullable no-popup flag, accepts null, and always returns Unit.
 */
package com.linecorp.sodacam.android.camera.view

val EnsureNoCameraPopupLogger: (Boolean?) -> Unit = { ensureNoCameraPopup: Boolean? -> "initSanPopup) ensureNoCameraPopup : $ensureNoCameraPopup" }
