/*
 * Passes a nullable Boolean through unchanged, and null throws NullPointerException.
 */
package com.linecorp.sodacam.android.camera.view

val ViewModelBooleanPassthrough = { it: Boolean? ->
    it!!
}
