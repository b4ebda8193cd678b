/*
 * Shows the outlined info icon, tinted with the outline color of the current MaterialTheme color
 * scheme rather than the default icon tint.
 */
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
private fun InfoIconComposable() {
    Icon(
        imageVector = Icons.Outlined.Info,
        contentDescription = "Menu",
        tint = MaterialTheme.colorScheme.outline,
    )
}
