/*
 * Shows the outlined vertical three-dot icon, labelled More options for screen readers.
 */
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
private fun MoreIconComposable() {
    Icon(
        imageVector = Icons.Outlined.MoreVert,
        contentDescription = "More options",
    )
}
