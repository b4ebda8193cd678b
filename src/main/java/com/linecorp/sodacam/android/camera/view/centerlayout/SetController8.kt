/*
 * True when either finish flag is true, and false only when both are false.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

internal object SetController8 :
    Function2<Boolean, Boolean, Boolean> {
    override fun invoke(firstFinish: Boolean, secondFinish: Boolean): Boolean {
        return firstFinish || secondFinish
    }
}
