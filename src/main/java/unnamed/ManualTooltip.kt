package unnamed

import android.view.View
import android.widget.TextView

/**
 * The short tooltip of a manual mode (skin tone's beauty_manual_tooltip): shows a message for 2
 * seconds, a new message restarting the time.
 */
class ManualTooltip(private val view: TextView) {
    private val hide = Runnable { view.visibility = View.GONE }

    fun show(resId: Int) {
        HandlerUtils.removeCallbacks(hide)
        view.setText(resId)
        view.visibility = View.VISIBLE
        HandlerUtils.postDelayed(hide, 2000L)
    }
}
