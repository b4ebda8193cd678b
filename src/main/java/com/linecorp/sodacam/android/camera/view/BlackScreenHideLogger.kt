/*
 * Accepts any Boolean list, never reads it, and returns Unit.
 */
package com.linecorp.sodacam.android.camera.view

val BlackScreenHideLogger = { _: List<Boolean> ->
}
