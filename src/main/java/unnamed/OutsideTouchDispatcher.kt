/*
 * Runs registered actions when a touch goes down outside given views. On ACTION_DOWN each trigger,
 * in registration order, runs only if no listed view's global visible rectangle contains the touch
 * point. Null events and other actions are ignored.
 */
package unnamed

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

class OutsideTouchDispatcher {
    private val triggers = mutableListOf<Pair<List<View>, Runnable>>()

    fun addTrigger(
        targetView: Array<View>,
        runnable: Runnable
    ) {
        // An empty array fires on every down event, and registering twice runs the action twice.
        triggers.add(Pair(targetView.toList(), runnable))
    }

    /** The activity's name for dispatchTouch. */
    fun handleTouchEvent(event: MotionEvent?) = dispatchTouch(event)

    fun dispatchTouch(event: MotionEvent?) {
        if(event == null) return
        if(event.action == MotionEvent.ACTION_DOWN) {
            triggers.forEach { (nonTriggerViews, runnable) ->
                val x = event.x.toInt()
                val y = event.y.toInt()
                var triggered = true
                nonTriggerViews.forEach nonTriggerViews@ { view ->
                    val rect = Rect()
                    view.getGlobalVisibleRect(rect)
                    if (rect.contains(x, y)) {
                        triggered = false
                        // This exits only the current view's lambda, and the false flag skips the
                        // action.
                        return@nonTriggerViews
                    }
                }
                if(triggered) {
                    runnable.run()
                }
            }
        }
    }

}
