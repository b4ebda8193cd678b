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
