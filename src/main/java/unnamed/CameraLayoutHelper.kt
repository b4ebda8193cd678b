/*
 * Computes pixel positions, sizes and colour resource ids for the camera screen from the display's
 * width, adjusted height and top inset, plus dimension resources. The private uiType sorts the
 * screen into short, middle or long by comparing the usable height with a 3:4 preview plus the
 * bottom bar and, for long, the top bar. Many methods branch on uiType or on the aspect ratio. The
 * screen-ratio flags compare height over width with fixed fractions. Every value is recomputed on
 * each call from the metrics held by displayInfo.
 */
package unnamed

import android.content.Context
import android.graphics.Point
import android.util.Size
import android.view.WindowManager
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.model.UIType
import com.fendezo.soda.android.R
import kotlin.math.max

class CameraLayoutHelper (context: Context) {
    /**
     * All width, height and inset reads go through this object, built once from the constructor's
     * context.
     */
    private val displayInfo: ScreenInsets = ScreenInsets(context)

    /**
     * Subtracted from screen ratios before comparing. A ratio sitting on a threshold, give or take
     * float error, then counts for the <= checks but not for the > check in isWideScreen.
     */
    private val ratioEpsilon = 0.00001f

    /**
     * For 1:1 and 3:4 the bottom area takes the height left under the top inset and a full-width
     * 3:4 preview (and the top bar on long layouts), but never less than styleHeight. Example:
     * width 1080 gives 1440; on a long layout with adjusted height 2340, inset 80 and top bar 150,
     * 2340 − 150 − 80 − 1440 = 670, and with styleHeight 600 the result is 670.
     */
    fun getLayoutBottom(ratioType: AspectRatioType, isStyleLayout: Boolean): Int {
        val screenWidth = displayInfo.getWidth()
        val threeFourHeight = (screenWidth * 4) / 3
        val displayTopInset = displayInfo.getInsetTop()
        val cameraTopHeight = ResourceUtils.getDimensionPixelSize(R.dimen.camera_top_height)
        val styleHeight = if (isStyleLayout) ResourceUtils.getDimensionPixelSize(R.dimen.style_layout_height) else getBottomBarHeight()
        val uiType = this.uiType

        if (ratioType == AspectRatioType.ONE_TO_ONE || ratioType == AspectRatioType.THREE_TO_FOUR) {
            // A square preview is shorter than the 3:4 area it sits in, so the square inset is
            // added back to the bottom; 3:4 adds nothing.
            val platformMode = if (ratioType == AspectRatioType.ONE_TO_ONE) {
                getSquareInset()
            } else {
                0
            }

            return if (uiType === UIType.TYPE_LONG) {
                max(
                    styleHeight , (displayInfo.getAdjustedHeight()
                            - cameraTopHeight
                            - displayTopInset
                            - threeFourHeight
                            + platformMode)
                )
            } else {
                max(
                    styleHeight, (displayInfo.getAdjustedHeight()
                            - displayTopInset
                            - threeFourHeight
                            + platformMode)
                )
            }
        } else {
            // Other ratios, such as 9:16 and FULL, get only the style or bottom bar height.
            return styleHeight
        }
    }

    fun getCenterOffset(): Float {
        getBottomBarHeight()
        val modeBarHeight = getBottomBarHeight()
        // Half the gap between the bottom bar and the shutter area gives the vertical centre used
        // here.
        val fullSizeCenterY = (modeBarHeight - ShutterMetrics.areaSize()) / 2f

        return fullSizeCenterY - getPreviewY() + ShutterMetrics.buttonSize()

    }

    /**
     * Mode bar height plus half the shutter area, minus half the button and 15dp; toInt truncates
     * the fraction.
     */
    fun getPreviewY(): Int {
        return (getModeBarHeight() +
                ShutterMetrics.areaSize() / 2.0f -
                (ShutterMetrics.buttonSize() / 2.0f + DensityUtils.dpToPx(15f))).toInt()

    }

    fun getPreviewSize(): Size {
        // The width is 3/4 of the height left after the bottom bar, divided before multiplying: a
        // height of 1701 gives 425 × 3 = 1275.
        val previewHeight = displayInfo.getAdjustedHeight() - getBottomBarHeight()
        return Size((previewHeight / 4) * 3, previewHeight)
    }

    fun getBottomBarSize(): Int = DensityUtils.dpToPx(54f)

    /**
     * Sums the mode bar, its top padding, the original-mode row, 10dp of padding twice and the
     * shutter.
     */
    fun getBottomBarHeight(): Int {
        return ResourceUtils.getDimensionPixelSize(R.dimen.camera_mode_height) +
                ResourceUtils.getDimensionPixelSize(R.dimen.camera_mode_padding_top) +
                ResourceUtils.getDimensionPixelSize(R.dimen.original_mode_height) +
                DensityUtils.dpToPx(10f) * 2 +
                ResourceUtils.getDimensionPixelSize(R.dimen.camera_shutter_size)
    }

    fun getModeBarHeight(): Float {
        return (ResourceUtils.getDimensionPixelSize(R.dimen.camera_mode_height) +
                ResourceUtils.getDimensionPixelSize(R.dimen.camera_mode_padding_top)).toFloat()
    }

    fun getShutterCenterY(): Int {
        // 50dp down to the shutter's top edge plus half the 54dp shutter.
        return DensityUtils.dpToPx(50f) + getShutterSize() / 2
    }

    fun getShutterSize(): Int = DensityUtils.dpToPx(54f)

    fun getPreviewBottomMargin(): Int {
        val displayHeight = displayInfo.getAdjustedHeight()
        // Screens no taller than 16:9 get the whole adjusted height. Screens past the tall
        // threshold also subtract the top inset and top bar; all others only subtract the mode bar
        // and add 10dp.
        if (isMediumScreen) {
            return displayInfo.getAdjustedHeight()
        }

        return if (isTallScreen) {
            displayHeight - (displayInfo.getInsetTop() + AppResources.getDimension2(R.dimen.camera_top_height)).toInt() - getModeBarHeight().toInt() + DensityUtils.dpToPx(10f)
        } else {
            displayHeight - getModeBarHeight().toInt() + DensityUtils.dpToPx(10f)
        }
    }

    fun getStyleLayoutHeight(): Int {
        return ResourceUtils.getDimensionPixelSize(R.dimen.style_layout_height)
    }

    /**
     * Top margin of a view centred (one bottom-bar size high) in the style layout, such as the
     * style downloading and network-fail views.
     */
    fun styleTopMargin(): Int {
        // max stops a style layout shorter than the bottom bar size from giving a negative margin.
        return max(0, (getStyleLayoutHeight() - getBottomBarSize()) / 2)
    }

    /**
     * How far the shutter drops when a list opens over the bottom bar: the mode bar's height, which
     * the list covers.
     */
    fun getShutterTranslation(): Int {
        return getModeBarHeight().toInt()
    }

    /**
     * Half the difference between a 3:4 preview's height and the square's side. Short layouts use
     * the height-fitted getPreviewSize.
     */
    fun getSquareInset(): Int {
        val screenWidth = displayInfo.getWidth()
        if (uiType === UIType.TYPE_SHORT) {
            val previewSize = getPreviewSize()

            return (previewSize.height - previewSize.width) / 2
        } else {
            // Width 1080 gives 1440 and an inset of (1440 − 1080) / 2 = 180. If the adjusted
            // height is only 1400, the 3:4 area is capped there and the inset is 160.
            val threeFourHeight = (screenWidth * 4) / 3

            return if (threeFourHeight > displayInfo.getAdjustedHeight()) {
                ((displayInfo.getAdjustedHeight() - screenWidth) / 2)
            } else {
                ((threeFourHeight - screenWidth) / 2)
            }
        }
    }

    fun getControlsTop(ratioType: AspectRatioType): Int {
        var controlsTop = getBottomBarHeight()
        if (ratioType === AspectRatioType.THREE_TO_FOUR) {
            if (isThreeToFour(AspectRatioType.THREE_TO_FOUR)) {
                val threeFourOffset = ShutterMetrics.areaSize()
                // The gap is the bottom bar height left beyond the shutter area. With a bottom bar
                // of 600, an area of 300 and 38dp = 100px, the gap is 150 and the top is 300 + 150
                // + 25 = 475.
                val shutterGap = (controlsTop - threeFourOffset) / 2
                controlsTop = threeFourOffset + shutterGap + (shutterGap - DensityUtils.dpToPx(38f)) / 2
            } else {
                controlsTop += DensityUtils.dpToPx(18f)
            }
        } else {
            if (isThreeToFour(AspectRatioType.THREE_TO_FOUR)) {
                val threeFourOffset = ShutterMetrics.areaSize()
                // Halfway through the gap below the shutter area, plus 20dp.
                controlsTop = ((controlsTop - threeFourOffset) / 2) + threeFourOffset + DensityUtils.dpToPx(20f)
            } else {
                controlsTop += DensityUtils.dpToPx(18f)
            }
        }

        return controlsTop
    }

    /**
     * On long layouts a rear-camera view moves down by the top inset plus top bar, except for FULL
     * and for 9:16 on screens that are not tall; a selfie at 1:1 moves up by the top bar.
     * Elsewhere only middle layouts at ratios other than 9:16 and FULL get the top inset.
     */
    fun getBottomExtraOffset(selfieMode: Boolean, ratioType: AspectRatioType): Int {
        val uiType = this.uiType
        return when {
            uiType === UIType.TYPE_LONG -> {
                if (!selfieMode) {
                    if (
                        (ratioType !== AspectRatioType.NINE_TO_SIXTEEN && ratioType !== AspectRatioType.FULL) ||
                        (ratioType === AspectRatioType.NINE_TO_SIXTEEN && isTallScreen)
                    ) {
                        displayInfo.getInsetTop() + ResourceUtils.getDimensionPixelSize(R.dimen.camera_top_height)
                    } else {
                        0
                    }
                } else if (ratioType === AspectRatioType.ONE_TO_ONE) {
                    -ResourceUtils.getDimensionPixelSize(R.dimen.camera_top_height)
                } else {
                    0
                }
            }
            ratioType === AspectRatioType.NINE_TO_SIXTEEN || ratioType === AspectRatioType.FULL -> 0
            uiType === UIType.TYPE_SHORT -> 0
            else -> displayInfo.getInsetTop()
        }
    }

    fun getBackgroundColor(
        aspectRatioType: AspectRatioType,
        isFull: Boolean,
        isWideCamera: Boolean,
    ): Int {
        // Full mode on the wide camera wins over the ratio's transparency flag. The value returned
        // is a colour resource id, not a colour.
        if (isFull && isWideCamera) {
            return R.color.black
        }

        return if (aspectRatioType.bgTransparent) {
            R.color.transparent_color
        } else {
            val uiType = this.uiType
            if (uiType === UIType.TYPE_SHORT) {
                R.color.transparent_color
            } else {
                R.color.white
            }
        }
    }

    fun getBottomBackgroundColor(
        aspectRatioType: AspectRatioType,
        isFull: Boolean,
        isWideCamera: Boolean,
    ): Int {
        // Same order of checks as getBackgroundColor, but with the bottom bar's gray, white90 and
        // white resources.
        if (isFull && isWideCamera) {
            return R.color.black
        }

        return if (aspectRatioType.bgTransparent) {
            R.color.bottom_gray_background_color
        } else {
            val uiType = this.uiType
            if (uiType === UIType.TYPE_SHORT) {
                R.color.white90
            } else {
                R.color.white
            }
        }
    }

    /**
     * getRealSize gives the whole display, system bars included; a null context falls back to the
     * application context.
     */
    fun getRealDisplaySize(context: Context?): Point {
        val point = Point()
        val windowManager = obtainWindowManager(context)
        windowManager.getDefaultDisplay().getRealSize(point)

        return point
    }

    fun isThreeToFour(ratioType: AspectRatioType): Boolean {
        return ratioType === AspectRatioType.THREE_TO_FOUR
    }

    fun isWideScreen(context: Context?): Boolean {
        val screenSize = getRealDisplaySize(context)
        // The navigation bar height is removed from the real height first. Example: 1080×2400 with
        // a 130px bar gives 2270 / 1080 ≈ 2.10, which is above 16/9, so the screen is wide.
        return (screenSize.y - SystemBarInfo.navigationBarHeight()).toFloat() / screenSize.x - ratioEpsilon > (16f / 9f)
    }

    /**
     * The height of a 9:16 preview across the full screen width. A width of 1080 gives 1920.
     */
    fun getNineToSixteenHeight(): Int = displayInfo.getWidth() * 16 / 9

    val isNarrowScreen: Boolean
        get() = displayInfo.getAdjustedHeight().toFloat() / displayInfo.getWidth() - ratioEpsilon <= (14f / 9f)

    val isTallScreen: Boolean
        get() = (displayInfo.getAdjustedHeight() - displayInfo.safeInsetTop - AppResources.getDimension2(R.dimen.camera_top_height)).toInt().toFloat() / displayInfo.getWidth() > (17f / 9f)

    val isMediumScreen: Boolean
        get() = displayInfo.getAdjustedHeight().toFloat() / displayInfo.getWidth() - ratioEpsilon <= (16f / 9f)

    val previewWidth: Int
        /**
         * 프리뷰 가로 길이를 구한다.
         * @return Int
         */
        get() = displayInfo.getWidth() / 3 * 4

    private val uiType: UIType
        /**
         * 각 case에 맞는 UIType을 구한다.
         * @return UIType
         */
        get() {
            val cameraWidth = displayInfo.getWidth()
            // The usable height leaves out the top inset.
            val dispalyHeight = displayInfo.getAdjustedHeight() - displayInfo.getInsetTop()

            val bottomBarHeight = getBottomBarHeight()
            val topBarHeight = ResourceUtils.getDimensionPixelSize(R.dimen.camera_top_height)

            // Example: width 1080 and a bottom bar of 600 give 2040; with a top bar of 150, a
            // usable height of 2260 is long, 2100 is middle and 2000 is short. The comparisons are
            // strict, so a height equal to a bound drops to the lower type.
            val minCameraHeight = cameraWidth * 4f / 3f + bottomBarHeight
            if (dispalyHeight > minCameraHeight + topBarHeight) {
                return UIType.TYPE_LONG
            } else if (dispalyHeight > minCameraHeight) {
                return UIType.TYPE_MIDDLE
            }

            return UIType.TYPE_SHORT
        }

    private fun obtainWindowManager(context: Context?): WindowManager {
        if (context == null) {
            return SodaApplication.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }

        return context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * The filter list's thumbnail size: 60dp on a long layout whose bottom bar is at least 200dp
     * tall, 54dp otherwise.
     */
    fun getFilterListConfig(): Int {
        return if (uiType === UIType.TYPE_LONG && getBottomBarHeight() >= DensityUtils.dpToPx(200f)) {
            DensityUtils.dpToPx(60f)
        } else {
            DensityUtils.dpToPx(54f)
        }
    }

    /**
     * The y of the preview's top edge: under the status inset, and on long layouts also under the
     * camera top bar (not in a foldable's table mode, where the preview sits at the top). A square
     * preview sits inside the 3:4 area, so its top moves down by the square inset.
     */
    fun previewTop(isTableMode: Boolean, ratioType: AspectRatioType): Int {
        var top = displayInfo.getInsetTop()
        if (!isTableMode && uiType === UIType.TYPE_LONG) {
            top += ResourceUtils.getDimensionPixelSize(R.dimen.camera_top_height)
        }
        if (ratioType == AspectRatioType.ONE_TO_ONE) {
            top += getSquareInset()
        }
        return top
    }

    /** The camera layout's top margin: it starts at the preview's top ([previewTop]). */
    fun getTopMargin(isTableMode: Boolean, ratioType: AspectRatioType): Int = previewTop(isTableMode, ratioType)

    /** The smallest top margin a tooltip may take: under the status inset and the camera top bar. */
    fun minTooltipMargin(): Int =
        displayInfo.getInsetTop() + ResourceUtils.getDimensionPixelSize(R.dimen.camera_top_height)
}
