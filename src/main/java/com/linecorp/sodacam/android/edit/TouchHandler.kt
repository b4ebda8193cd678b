/*
 * Routes touches on the edit view. When kuru is enabled, its touch mediator gets the first chance
 * at each event; otherwise the edit touch listener handles it in a way that depends on the render
 * scale.
 */
package com.linecorp.sodacam.android.edit

import android.view.MotionEvent
import android.view.View
import unnamed.AnalyticsLogger
import unnamed.MapUtils2
import unnamed.PairFactory
import unnamed.TouchController

class TouchHandler(
    private val kuruEnabled: Boolean,
    private val layout: VideoEditLayout) :
    TouchController {
    override fun onTouch(
        v: View,
        event: MotionEvent,
    ): Boolean {
        if (kuruEnabled && layout.appKuruTouchMediator.onTouch(event)) {
            // A consumed ACTION_UP in STYLE mode logs a tap-triggered style event carrying the
            // selected style's id.
            if (
                (
                    event.action == MotionEvent.ACTION_UP &&
                        layout.editMode ==
                        EditModeType.STYLE
                )
            ) {
                AnalyticsLogger.sendEvent(
                    "edit",
                    "style",
                    "tapTriggerStyle",
                    MapUtils2.mapOfPairs(PairFactory.create("SID", layout.editStyleBottomView.selectedStyleItem.id)),
                )
            }

            return true
        }
        val editRenderLayout = layout.editRenderLayout
        // At scale 1.0 the edit listener decides whether the event is consumed. When the view is
        // zoomed, or editRenderLayout is null, only DOWN and UP are forwarded and the event is
        // reported as not consumed.
        if (editRenderLayout?.currentScale == 1.0f) {
            return layout.editTouchListener.onTouch(v, event)
        } else {
            val action = event.action
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                layout.editTouchListener.onTouch(v, event)
            }
            return false
        }
    }
}
