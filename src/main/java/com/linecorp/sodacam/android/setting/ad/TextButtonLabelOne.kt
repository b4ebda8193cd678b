/*
 * Renders the given string as a Material 3 Text inside a row scope, such as a button label.
 */
package com.linecorp.sodacam.android.setting.ad

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal class TextButtonLabelOne(private val text: String) {

    @Composable
    fun RowScope.renderText() {
        androidx.compose.material3.Text(text = text)
    }
}
