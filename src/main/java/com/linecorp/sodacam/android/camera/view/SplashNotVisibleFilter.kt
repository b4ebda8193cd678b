/*
 * Returns true when the given visibility flag is false.
 */
package com.linecorp.sodacam.android.camera.view

internal object SplashNotVisibleFilter : Function1<Boolean, Boolean> {
    override fun invoke(visible: Boolean): Boolean {
        return !visible
    }
}
