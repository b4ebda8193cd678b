package unnamed

import android.view.View

/**
 * Sizes a cutout spacer to the screen's top safe inset, so the content below it starts under the
 * cutout.
 */
fun View.fitScreenInsets(screenInsets: ScreenInsets) {
    layoutParams.height = screenInsets.safeInsetTop
    requestLayout()
}
