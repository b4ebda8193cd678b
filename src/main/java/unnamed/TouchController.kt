package unnamed

import android.view.MotionEvent
import android.view.View

/**
 * Takes the touches of an edit preview; true when the event was consumed.
 */
interface TouchController {

    fun onTouch(v: View, event: MotionEvent): Boolean
}
