package unnamed

import android.view.View
import android.widget.TextView

/**
 * The liquify screen's background-lock tooltip: a text view that shows or hides as the view
 * model's tooltip state says.
 */
class BgFixTooltip(private val view: TextView) {
    fun setVisible(visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
