package unnamed

import android.graphics.RectF

/**
 * 두 RectF 값의 비율대로 설정한다
 *
 * @param start [RectF]
 * @param end [RectF]
 * @param interp interp = 0: this = start <=> interp = 1: this = end
 */
inline fun RectF.lerpRect(start: RectF, end: RectF, interp: Float) {
    // interp is not clamped, so values outside 0..1 extrapolate. With left going from 0 to 100 and
    // interp 0.25, the new left is 25.
    val newLeft = start.left + (end.left - start.left) * interp
    val newTop = start.top + (end.top - start.top) * interp
    val newRight = start.right + (end.right - start.right) * interp
    val newBottom = start.bottom + (end.bottom - start.bottom) * interp

    set(newLeft, newTop, newRight, newBottom)
}
