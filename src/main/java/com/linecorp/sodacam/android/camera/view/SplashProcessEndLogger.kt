/*
 * Accepts the nullable splash-end flag, including null, and always returns Unit.
 */
package com.linecorp.sodacam.android.camera.view

val SplashProcessEndLogger: (Boolean?) -> Unit = { isSplashProcessEnd: Boolean? -> "initSanPopup) isSplashProcessEnd : $isSplashProcessEnd" }
