package unnamed

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

/**
 * Context helpers for custom views.
 */
object ContextUtil {

    /**
     * The view's styled attributes for the given styleable, resolved through XML, defStyleAttr and
     * defStyleRes; the caller recycles the array.
     */
    @JvmStatic
    fun obtainStyledAttrs(context: Context, attrs: AttributeSet?, styleable: IntArray, defStyleAttr: Int, defStyleRes: Int): TypedArray =
        context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes)
}
