/*
 * Renders the given string as a Material 3 Text, with no scope needed.
 */
package com.linecorp.sodacam.android.setting.ad

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class TextContent(private val text: String) {

    @Composable
    fun renderText() {
        Text(text = text)
    }
}
