/*
 * Measures the screen with WindowManager, using window metrics and insets on Android R and later
 * and Display.getSize before. The height is cached after the first computation, while the width is
 * measured on each call.
 */
package unnamed

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Insets
import android.graphics.Point
import android.os.Build
import android.view.WindowInsets
import android.view.WindowManager
import com.fendezo.renderkit.RenderKitConfig

object WindowSizeHelper {
	private var cachedWidth = -1
	private var cachedHeight = -1

	@TargetApi(Build.VERSION_CODES.R)
	private fun getVisibleInsets(wm: WindowManager, vararg types: Int): Insets {
		val windowInsets = wm.currentWindowMetrics.windowInsets

		var type = 0
		for (inset in types) {
			if (windowInsets.isVisible(inset)) type = type or inset
		}

		return windowInsets.getInsets(type)
	}

	fun getAvailableHeight(context: Context): Int {
		if (cachedWidth > 0) {
			return cachedWidth
		}

		// Once a height has been computed, later calls return it whatever the context or the
		// current orientation.
		if (cachedHeight > 0) {
			return cachedHeight
		}

		val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// Example: bounds height 2400 and a visible navigation bar with bottom inset 126 gives
			// 2274; a hidden bar adds nothing to the mask, so nothing is subtracted.
			cachedHeight = wm.currentWindowMetrics.bounds.height() - getVisibleInsets(wm, WindowInsets.Type.navigationBars()).bottom
		} else {
			val size = Point()
			wm.defaultDisplay.getSize(size)
			cachedHeight = size.y
		}

		return cachedHeight
	}

	/**
	 * Same cached height, measured through the RenderKitConfig application context.
	 */
	val screenHeight: Int
		get() = getAvailableHeight(RenderKitConfig.getInstance().appContext)

	fun getScreenWidth(context: Context): Int {
		val size = Point()
		val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// Full window bounds width, with no insets subtracted.
			val bounds = wm.currentWindowMetrics.bounds
			return bounds.width()
		} else {
			wm.defaultDisplay.getSize(size)
			return size.x
		}
	}
}
