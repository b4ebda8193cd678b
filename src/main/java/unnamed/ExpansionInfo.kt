/*
 * Holds the layout rectangles of an expanded image and derives ratios that place the display rect
 * against the background rect.
 */
package unnamed

import android.graphics.RectF
import com.fendezo.viewcomponent.xml.screen.expansion.ExpansionMode

data class ExpansionInfo(
    val mode: ExpansionMode,
    val realImageRect: RectF,
    val displayImageRect: RectF,
    val bgRect: RectF,
) {
    /**
     * Maps the display rect into the background's unit square; with bg 0,0,200,100 and display
     * 50,25,150,75 the result is 0.25,0.25,0.75,0.75.
     */
    fun getNormalizedDisplayRect(): RectF {
        val bgWidth = bgRect.width()
        val bgHeight = bgRect.height()
        return RectF(
            ((displayImageRect.left - bgRect.left) / bgWidth).coerceIn(0f, 1f),
            ((displayImageRect.top - bgRect.top) / bgHeight).coerceIn(0f, 1f),
            ((displayImageRect.right - bgRect.left) / bgWidth).coerceIn(0f, 1f),
            ((displayImageRect.bottom - bgRect.top) / bgHeight).coerceIn(0f, 1f)
        )
    }

    /**
     * Gives each gap between the display and background edges as a share of the display size,
     * capped at 1; in the same example left and right are 50/100 = 0.5, and top and bottom are
     * 25/50 = 0.5.
     */
    fun getDisplayInsetRatios(): RectF {
        val displayW = displayImageRect.width()
        val displayH = displayImageRect.height()
        return RectF(
            ((displayImageRect.left - bgRect.left) / displayW).coerceIn(0f, 1f),
            ((displayImageRect.top - bgRect.top) / displayH).coerceIn(0f, 1f),
            ((bgRect.right - displayImageRect.right) / displayW).coerceIn(0f, 1f),
            ((bgRect.bottom - displayImageRect.bottom) / displayH).coerceIn(0f, 1f)
        )
    }

    fun isDisplayEqualToBackground(): Boolean = displayImageRect == bgRect
}
