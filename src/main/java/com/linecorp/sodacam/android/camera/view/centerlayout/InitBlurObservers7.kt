/*
 * Of four flags, uses only the second and third and is true when both are; the first and fourth
 * may be null.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

internal object InitBlurObservers7 :
    Function4<Boolean?, Boolean, Boolean, Boolean?, Boolean> {
    override fun invoke(ignored: Boolean?, userDrag: Boolean, touch: Boolean, show: Boolean?): Boolean {
        return userDrag && touch
    }
}
