/*
 * Expresses the surface bounds in units of the viewport, where the viewport spans 0 to 1, and
 * passes them to the engine as origin and size.
 */
package unnamed

import android.graphics.Rect
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.kuru.KuruEngineWrapper

class TouchRectUpdater(private val engineWrapper: KuruEngineWrapper) {
    fun updateTouchRect(surfaceSize: Size, viewportRect: Rect) {
        // For a surface 1000 wide and a viewport with left 100 and width 800: left is -0.125,
        // right is 1.125, width is 1.25.
        val touchHitL = -1.0f * viewportRect.left / viewportRect.width()
        val touchHitR = (surfaceSize.width - viewportRect.left) / viewportRect.width().toFloat()
        val touchHitT = -1.0f * viewportRect.top / viewportRect.height()
        val touchHitB = (surfaceSize.height - viewportRect.top) / viewportRect.height().toFloat()

        engineWrapper.engineStatus.updateTouchRect(0, touchHitL, touchHitT, touchHitR - touchHitL, touchHitB - touchHitT)
    }
}
