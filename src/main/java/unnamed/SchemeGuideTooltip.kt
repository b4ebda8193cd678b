package unnamed

import android.net.Uri
import android.view.View
import android.widget.TextView

/**
 * The guide tooltip over the gallery list that a guide scheme (or the event camera) opens with: it
 * shows the scheme's guide text (its "text" query parameter, a guess; without one the layout's own
 * text stays) and hides on a tap or after a few seconds.
 */
class SchemeGuideTooltip(private val textView: TextView, private val layout: View) {

    fun show(scheme: String) {
        val text = runCatching { Uri.parse(scheme).getQueryParameter("text") }.getOrNull()
        if (!text.isNullOrEmpty()) {
            textView.text = text
        }
        layout.visibility = View.VISIBLE
        layout.setOnClickListener { hide() }
        layout.postDelayed({ hide() }, SHOW_DURATION_MS)
    }

    fun hide() {
        layout.visibility = View.GONE
    }

    companion object {
        private const val SHOW_DURATION_MS = 3000L
    }
}
