package unnamed

import android.content.Context
import android.widget.EditText
import com.linecorp.sodacam.android.debug.StyleDebugCategorySelectEditText2
import com.linecorp.sodacam.android.debug.StyleDebugStyleSelectEditText2

/**
 * Debug helper that asks for a style id and a category id; its input fields are made on first use.
 */
class StyleDebug(val context: Context) {
    val styleSelectEditText: EditText by lazy(StyleDebugStyleSelectEditText2(this))
    val categorySelectEditText: EditText by lazy(StyleDebugCategorySelectEditText2(this))

    fun createEditText(hint: String): EditText = EditText(context).apply { this.hint = hint }
}
