package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The tooltip line at the bottom of the camera preview: update() shows the text in the container's
 * text view (made on first use), or hides the container when there is no text.
 */
class BottomTooltip(private val container: ViewGroup, private val text: CharSequence?) {

    fun update() {
        if (text.isNullOrEmpty()) {
            container.visibility = View.GONE
            return
        }
        var textView: TextView? = null
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child is TextView) {
                textView = child
                break
            }
        }
        if (textView == null) {
            textView = TextView(container.context)
            container.addView(textView)
        }
        textView.text = text
        container.visibility = View.VISIBLE
    }
}
