/*
 * True only for exactly zero; any other value, including a negative one, gives false.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

internal object InitBlurObservers5 : Function1<Int, Boolean> {
    override fun invoke(it: Int): Boolean {
        return 0 == it
    }
}
