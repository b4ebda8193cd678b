package unnamed

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * A text that shrinks its font, 1 sp a step, until it fits in maxLines, but not below
 * minFontSize. Each size it settles on is reported through onFontSizeChanged (in sp). The text is
 * not drawn while it still overflows, so the too-large steps never show.
 */
@Composable
fun AutoResizeText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = TextStyle.Default,
    minFontSize: TextUnit,
    onFontSizeChanged: (Float) -> Unit = {},
) {
    var size by remember(text, fontSize) { mutableStateOf(fontSize) }
    var ready by remember(text, fontSize) { mutableStateOf(false) }

    Text(
        text = text,
        modifier = modifier.drawWithContent { if (ready) drawContent() },
        fontSize = size,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        softWrap = maxLines > 1,
        style = style,
        onTextLayout = { result ->
            val overflowing = result.hasVisualOverflow || result.didOverflowWidth || result.didOverflowHeight
            if (overflowing && size.value - 1f >= minFontSize.value) {
                size = (size.value - 1f).sp
            } else {
                ready = true
                onFontSizeChanged(size.value)
            }
        }
    )
}
