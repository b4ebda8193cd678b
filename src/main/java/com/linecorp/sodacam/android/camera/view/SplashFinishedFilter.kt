/*
 * Passes a flag through unchanged; a null flag throws on unwrap.
 */
package com.linecorp.sodacam.android.camera.view

private object SplashFinishedFilter : Function1<Boolean?, Boolean> {
    override fun invoke(it: Boolean?): Boolean {
        return it!!
    }
}
