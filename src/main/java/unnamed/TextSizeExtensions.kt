package unnamed

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * A whole number of sp as a Compose text size, for fontSize = 16.toTextSize().
 */
fun Int.toTextSize(): TextUnit = sp
