/*
 * Negates a nullable Boolean; a null input throws NullPointerException.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

internal object InitLayoutPictureEvent2 : Function1<Boolean?, Boolean> {
    override fun invoke(b: Boolean?): Boolean {
        return !b!!
    }
}
