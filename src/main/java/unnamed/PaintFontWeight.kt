package unnamed

import android.graphics.Paint
import android.graphics.Typeface
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight

/**
 * Sets the paint's typeface to the given weight of its current family, keeping italics.
 */
fun Paint.applyFontWeight(fontWeight: UIFontWeight) {
    typeface = Typeface.create(typeface, fontWeight.weight, typeface?.isItalic == true)
}
