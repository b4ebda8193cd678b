package unnamed

import android.graphics.RectF
import com.linecorp.sodacam.android.edit.view.expansion.ExpansionView

/**
 * The background-expansion view's transition to a new bitmap: the part of the bitmap drawn where
 * the previous one stood moves into the new bitmap rect.
 */
class ProviderAnimation(private val view: Lazy<ExpansionView>) : ViewAnimation() {
    private var start: RectF? = null

    override fun apply(fraction: Float) {
        val expansionView = view.value
        val from = start ?: RectF(expansionView.transitionRect).also { start = it }
        expansionView.transitionRect.setBetween(from, expansionView.bitmapRect, fraction)
    }
}
