/*
 * Returns a nullable Boolean unchanged; a null input throws NullPointerException.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

internal object InitBlurObservers1 : Function1<Boolean?, Boolean> {
    override fun invoke(b: Boolean?): Boolean {
        return b!!
    }
}
