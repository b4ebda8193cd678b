package unnamed

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.linecorp.sodacam.android.edit.body.BodyBeautyType

/**
 * The video editor's body-beauty helper. It holds the committed body beauty values: confirm calls
 * commit, which copies the current values, and cancel reads savedValues back into the renderer.
 * It also forwards taps on bound tooltip views: the layout hands it every touch before dispatch,
 * so a tap that ends inside a shown bound view runs that view's action even when the view itself
 * takes no clicks.
 */
class BodyBeautyHelper(private val currentValues: () -> Map<BodyBeautyType, Float>) {

    private val committed = HashMap<BodyBeautyType, Float>()
    private val bindings = ArrayList<kotlin.Pair<View, () -> Unit>>()
    private val hitRect = Rect()
    private var downView: View? = null

    /** The body beauty values last committed (empty before the first confirm). */
    val savedValues: Map<BodyBeautyType, Float>
        get() = HashMap(committed)

    fun commit() {
        committed.clear()
        committed.putAll(currentValues())
    }

    fun bind(view: View?, action: () -> Unit) {
        if (view != null) bindings.add(view to action)
    }

    fun onTouchEvent(ev: MotionEvent?) {
        ev ?: return
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downView = findBoundView(ev)
            MotionEvent.ACTION_UP -> {
                val view = findBoundView(ev)
                if (view != null && view === downView) {
                    bindings.firstOrNull { it.first === view }?.second?.invoke()
                }
                downView = null
            }
            MotionEvent.ACTION_CANCEL -> downView = null
        }
    }

    private fun findBoundView(ev: MotionEvent): View? = bindings.firstOrNull { (view, _) ->
        view.isShown && view.getGlobalVisibleRect(hitRect) && hitRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }?.first
}
