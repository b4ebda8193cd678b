/*
 * Touch callbacks; AppKuruTouchMediator forwards later events only after onTouchDown returns true.
 */
package com.linecorp.sodacam.android.kuru

import android.view.MotionEvent

interface KuruTouchHandler {
    fun onTouchDown(e: MotionEvent): Boolean
    fun onTouchMove(event: MotionEvent?)
    fun onTouchUp()
    fun onTouchCancel()
}
