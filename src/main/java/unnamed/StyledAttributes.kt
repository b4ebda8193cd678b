package unnamed

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

/**
 * Reads a view's styled attributes from the set, its default style attribute and default style
 * resource, as Context.obtainStyledAttributes does. The caller recycles the array.
 */
fun Context.obtainStyledAttributes2(
    set: AttributeSet?,
    attrs: IntArray,
    defStyleAttr: Int,
    defStyleRes: Int,
): TypedArray = obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes)

fun Context.obtainStyledAttributesCompat(
    set: AttributeSet?,
    attrs: IntArray,
    defStyleAttr: Int,
    defStyleRes: Int,
): TypedArray = obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes)
