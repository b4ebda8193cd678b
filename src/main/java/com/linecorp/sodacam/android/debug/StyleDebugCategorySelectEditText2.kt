/*
 * Supplies the category ID input field by calling createEditText on the StyleDebug with the text
 * "Category Id".
 */
package com.linecorp.sodacam.android.debug

import android.widget.EditText
import unnamed.StyleDebug

internal class StyleDebugCategorySelectEditText2(
    private val styleDebug: StyleDebug
) : Function0<EditText> {
    override fun invoke(): EditText {
        return styleDebug.createEditText("Category Id")
    }
}
