/*
 * Reads the screen width and adjusted height from ScreenInsets once, at construction, and keeps a
 * target view that may later be replaced or cleared with null.
 */
package unnamed

import android.content.Context
import android.view.View

class ViewMetrics(context: Context) {
  private val metrics = ScreenInsets(context)
  private var screenHeight: Int
  private var screenWidth: Int
  private var targetView: View? = null

  init {
    screenWidth = metrics.getWidth()
    screenHeight = metrics.getAdjustedHeight()
  }

  fun setTargetView(view: View?) {
    this.targetView = view
  }

}
