/*
 * Builds the dialog that asks for a style ID and a category ID, stacking the screen's two input
 * fields vertically; the dialog is created here but not shown.
 */
package com.linecorp.sodacam.android.debug

import android.app.AlertDialog
import android.widget.LinearLayout
import unnamed.StyleDebug

internal class StyleDebugStyleSelectDialog2(
    private val styleDebug: StyleDebug
) : Function0<AlertDialog> {
    override fun invoke(): AlertDialog {
        return AlertDialog.Builder(styleDebug.context)
            .setTitle("style ID & Category ID")
            .setView(LinearLayout(styleDebug.context).apply {
                orientation = LinearLayout.VERTICAL
                addView(styleDebug.styleSelectEditText)
                addView(styleDebug.categorySelectEditText)
            })
            .create()
    }
}
