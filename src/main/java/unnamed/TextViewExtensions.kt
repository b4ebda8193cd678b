package unnamed

import android.graphics.Typeface
import android.widget.TextView
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.viewcomponent.common.model.resource.UiText

/**
 * Draws the text at the given weight, on the view's current typeface.
 */
fun TextView.setFontWeight(fontWeight: UIFontWeight) {
    typeface = Typeface.create(typeface, fontWeight.weight, false)
}

/**
 * Shows the text resolved with the view's context.
 */
fun TextView.setText(text: UiText) {
    setText(text.resolve(context))
}

/**
 * Enables or disables the button and dims it while disabled. (Guess: 40% opacity, as the camera's
 * disabled controls.)
 */
fun TextView.setEnabledState(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.4f
}
