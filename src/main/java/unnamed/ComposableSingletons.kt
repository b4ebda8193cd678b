package unnamed

import androidx.compose.runtime.Composable
import com.linecorp.sodacam.android.setting.ad.TextContent

/**
 * Fixed composable labels of the debug screen's dropdown menu items.
 */
object ComposableSingletons {
    val firstMenuItemText: @Composable () -> Unit = { TextContent("Item 1").renderText() }
    val secondMenuItemText: @Composable () -> Unit = { TextContent("Item 2").renderText() }
}
