/*
 * Shows the outlined menu icon with the accessibility label Menu and the icon's default tint.
 */
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
private fun MenuIconComposable() {
    Icon(
        imageVector = Icons.Outlined.Menu,
        contentDescription = "Menu",
    )
}
