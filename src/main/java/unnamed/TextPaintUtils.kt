/*
 * Text height from font metrics: descent minus the negative ascent.
 */
package unnamed

import android.text.TextPaint

fun TextPaint.getTextHeight(): Float {
    return fontMetrics.run { descent - ascent }
}
