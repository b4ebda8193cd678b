/*
 * Lets a KuruTouchHandler take a one-finger gesture. On ACTION_DOWN it asks the predicate passed
 * to init, then the handler, whether to take the gesture, and only then forwards move, up and
 * cancel events. A second finger cancels the gesture. isHandling keeps that decision across events
 * and is what onTouch returns. If init has not run, every gesture is refused.
 */
package com.linecorp.sodacam.android.kuru

import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_POINTER_DOWN
import android.view.MotionEvent.ACTION_UP

class AppKuruTouchMediator {

    private var funcCanTouch: ((MotionEvent) -> Boolean)? = null
    private var kuruTouchHandler: KuruTouchHandler? = null
    var isHandling = false
        private set

    private fun cancelTouch() {
        kuruTouchHandler?.onTouchCancel()
        isHandling = false
    }

    fun init(funcCanTouch: (MotionEvent) -> Boolean, kuruTouchHandler: KuruTouchHandler) {
        this.funcCanTouch = funcCanTouch
        this.kuruTouchHandler = kuruTouchHandler
    }

    fun onTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            ACTION_DOWN -> {
                // The && short-circuits, so the handler's onTouchDown is not called when the
                // predicate refuses the touch.
                isHandling = funcCanTouch?.invoke(event) == true && kuruTouchHandler?.onTouchDown(event) == true
            }
            ACTION_POINTER_DOWN -> {
                if (isHandling) {
                    cancelTouch()
                }
            }
            ACTION_MOVE -> {
                if (isHandling) {
                    kuruTouchHandler?.onTouchMove(event)
                }
            }
            ACTION_UP -> {
                if (isHandling) {
                    kuruTouchHandler?.onTouchUp()
                }
            }
            ACTION_CANCEL -> {
                if (isHandling) {
                    kuruTouchHandler?.onTouchCancel()
                }
            }
        }
        return isHandling
    }

    fun reset() {
        isHandling = false
    }

}
