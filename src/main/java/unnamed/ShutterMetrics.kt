package unnamed

import com.fendezo.soda.android.R

/**
 * Sizes of the camera's shutter in pixels: the button itself, and the area it takes in the bottom
 * bar (the button with the 10dp gap above and below it that getBottomBarHeight also counts).
 */
object ShutterMetrics {
    @JvmStatic
    fun buttonSize(): Int = ResourceUtils.getDimensionPixelSize(R.dimen.camera_shutter_size)

    @JvmStatic
    fun areaSize(): Int = buttonSize() + DensityUtils.dpToPx(10f) * 2
}
