package unnamed

import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span that hands each tap on its text to [listener].
 */
class ClickSpan(private val listener: View.OnClickListener) : ClickableSpan() {
    override fun onClick(widget: View) {
        listener.onClick(widget)
    }
}
