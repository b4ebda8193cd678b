/*
 * Unwraps a nullable Boolean unchanged, and a null input throws NullPointerException.
 */
package com.linecorp.sodacam.android.camera.view

val SplashFinishedPassthrough = { it: Boolean? ->
    it!!
}
