/*
 * Returns its non-null Boolean argument unchanged, and the type rejects null.
 */
package com.linecorp.sodacam.android.camera.view

val SplashProcessEndPassthrough = { it: Boolean ->
    it
}
