/*
 * Lays items out through CenterLayoutManager, shrinking each view by its horizontal distance from
 * half the smaller display dimension and shifting it sideways along a sine curve. Scaling runs
 * whenever a child is added and again whenever updateAllScales is called.
 */
package com.linecorp.sodacam.android.camera.eventcamera.scrollcontent

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import kotlin.math.max
import kotlin.math.sin
import unnamed.DensityUtils
import unnamed.DeviceUtils2

internal class CenterScaleLayoutManager(
        context: Context,
        orientation: Int,
        reverseLayout: Boolean
) : CenterLayoutManager(context, orientation, reverseLayout) {

  private var scaleRange: Float = 0.6F
  private var maxTranslation: Float
  private var centerX = 0F
  private var falloffDistance = 0F

  init {
    centerX = DeviceUtils2.getMinDisplaySize(context) / 2F
    scaleRange = DensityUtils.dpToPx(118f) / centerX

    maxTranslation = DensityUtils.dpToPx(6F).toFloat()
    // Because scaleRange is dpToPx(118)/centerX, this product equals dpToPx(118) in pixels.
    falloffDistance = scaleRange * centerX
  }

  // Shrinks a view with its distance from the center (down to a floor) and shifts it sideways along a sine curve.
  private fun applyScale(view: View) {
    val center = (getDecoratedRight(view) + getDecoratedLeft(view)) / 2F
    val offsetCenter = centerX - center
    // With falloffDistance 300 and offset 60, the scale is 1 - 60*0.6/300 = 0.88. Beyond about
    // 0.37 of falloffDistance, the floor below takes over.
    val scale = 1F - Math.abs(offsetCenter) * 0.6F / falloffDistance
    view.scaleX = max(0.7758621F, scale)
    view.scaleY = max(0.7758621F, scale)
    // With centerX 540 and offset 60, this is sin(-60/108), about -0.53 times maxTranslation.
    view.translationX = sin(-offsetCenter/(centerX *0.2F)).toFloat() * maxTranslation
  }

  override fun addView(child: View?) {
    super.addView(child)

    // Skips scaling when either value that applyScale divides by is zero.
    if (centerX == 0F) return
    if (falloffDistance == 0F) return

    if (child != null) applyScale(child)
  }

  override fun scrollHorizontallyBy(
          dx: Int,
          recycler: RecyclerView.Recycler?,
          state: RecyclerView.State?
  ): Int {
    if (orientation == HORIZONTAL) {
      return super.scrollHorizontallyBy(dx, recycler, state)
    }
    // In vertical orientation no horizontal scroll is consumed.
    return 0
  }

  fun updateAllScales() {
    var i = 0
    while (i < itemCount) {
      val view = getChildAt(i)
      // An index with no attached child returns null and is skipped.
      if (view != null) applyScale(view)
      i++
    }
  }

}
