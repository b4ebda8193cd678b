/*
 * Holds the mutable layout, scroll and selection state of a wheel picker. Every property is
 * publicly readable but written only through its own setter, and each setter logs the incoming
 * value under the VCWheelPicker tag before storing it. Values are stored exactly as given, with no
 * clamping or validation, so callers must keep them in range.
 */
package unnamed

import com.fendezo.viewcomponent.xml.picker.wheel.VCWheelScrollState

class VCWheelPickerState {
  var centerX = 0f
    private set
  var centerY = 0f
    private set
  var visibleItemOffsetCount = 2
    private set
  var padding = Insets2.empty()
    private set
  var scrollState: VCWheelScrollState = VCWheelScrollState.Idle
    private set
  var currentScrollY = 0f
    private set
  /**
   * Stays -1 until setSelectedIndex is called; stored indexes are never checked against any item
   * count.
   */
  var selectedIndex = -1
    private set
  var showList = false
    private set
  var listAlpha = 0f
    private set

  fun setCenterX(centerX: Float) {
    Logger.debug("VCWheelPicker", "setCenterX - centerX: $centerX")
    this.centerX = centerX
  }

  fun setCenterY(centerY: Float) {
    Logger.debug("VCWheelPicker", "setCenterY - centerY: $centerY")
    this.centerY = centerY
  }

  /**
   * Scroll position and alpha updates log at info level, while the other setters log at debug.
   */
  fun setCurrentScrollY(scrollY: Float) {
    Logger.info("VCWheelPicker", "setCurrentScrollY - scrollY: $scrollY")
    this.currentScrollY = scrollY
  }

  fun setListAlpha(alpha: Float) {
    Logger.info("VCWheelPicker", "setListAlpha - alpha: $alpha")
    this.listAlpha = alpha
  }

  /**
   * Replaces the whole padding object instead of changing the existing one.
   */
  fun setPadding(start: Int, top: Int, end: Int, bottom: Int) {
    Logger.debug(
      "VCWheelPicker",
      "setPadding - start: $start, top: $top, end: $end, bottom: $bottom"
    )
    this.padding = Insets2(
      start = start,
      top = top,
      end = end,
      bottom = bottom
    )
  }

  fun setScrollState(newState: VCWheelScrollState) {
    Logger.debug("VCWheelPicker", "setScrollState - newState: $newState")
    this.scrollState = newState
  }

  fun setSelectedIndex(index: Int) {
    Logger.debug("VCWheelPicker", "setSelectedIndex - index: $index")
    this.selectedIndex = index
  }

  fun setShowList(show: Boolean) {
    Logger.debug("VCWheelPicker", "setShowList - show: $show")
    this.showList = show
  }

  fun setVisibleItemOffsetCount(count: Int) {
    Logger.debug("VCWheelPicker", "setVisibleItemOffsetCount - count: $count")
    this.visibleItemOffsetCount = count
  }

  companion object
}
