/*
 * Shows the OK label; the RowScope receiver limits calls to row content, such as a button's.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.OkButtonTextComposable() {
    Text("OK")
}
