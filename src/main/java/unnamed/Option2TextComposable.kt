/*
 * Shows the fixed label Option 2 in the current text style.
 */
package unnamed

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun Option2TextComposable() {
    Text("Option 2")
}
