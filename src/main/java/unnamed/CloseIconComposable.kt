/*
 * Shows the outlined close icon, labelled Close for accessibility services such as screen readers.
 */
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
private fun CloseIconComposable() {
    Icon(
        imageVector = Icons.Outlined.Close,
        contentDescription = "Close",
    )
}
