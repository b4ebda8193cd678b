/*
 * Supplies the style ID input field by calling createEditText on the StyleDebug with the text
 * "style Id".
 */
package com.linecorp.sodacam.android.debug

import android.widget.EditText
import unnamed.StyleDebug

internal class StyleDebugStyleSelectEditText2(
    private val styleDebug: StyleDebug
) : Function0<EditText> {
    override fun invoke(): EditText {
        return styleDebug.createEditText("style Id")
    }
}
