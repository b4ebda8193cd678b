/*
 * Adds a TextPaint extension giving line height as descent minus ascent. Ascent is negative, so
 * ascent -20 and descent 5 give 25.
 */
package unnamed

import android.text.TextPaint

fun TextPaint.getLineHeight(): Float {
    return fontMetrics.descent - fontMetrics.ascent
}
