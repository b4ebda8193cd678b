/*
 * Fills an empty slot in the scrolling list with a fixed width and no bound content.
 */
package com.linecorp.sodacam.android.camera.eventcamera.scrollcontent

import android.view.View
import unnamed.DeviceUtils2
import unnamed.ScrollContentListener
import com.linecorp.sodacam.android.camera.widget.ViewUtils as SeekBarProgressSetter

internal class ScrollContentEmptyItem(itemView: View,scale: Float)
  : ScrollContentItem(itemView) {

  init {
    // A smaller display dimension of 1080 gives a width of 1080/5*2 = 432.
    SeekBarProgressSetter.setWidth(itemView, DeviceUtils2.getMinDisplaySize(itemView.context) / 5 * 2)
  }

  override fun bind(item: ScrollContent, position: Int, listener: ScrollContentListener?) {
  }

}
