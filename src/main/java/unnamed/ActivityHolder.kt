package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.fendezo.soda.android.R
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode

/**
 * Holds the context of the screen that a view or helper belongs to.
 *
 * It also lays out the camera screen from the screen size: the preview sits under the top
 * buttons, a 1:1 preview is centred in the 3:4 area, and the bottom area is what the 3:4 preview
 * leaves below it. The ratio of the last update is kept; quality and colour light do not move
 * the layout.
 */
class ActivityHolder(val context: Context) {

    private var ratio: AspectRatioType = AspectRatioType.THREE_TO_FOUR

    private fun screenWidth(): Int = context.resources.displayMetrics.widthPixels

    private fun screenHeight(): Int = context.resources.displayMetrics.heightPixels

    private fun previewHeight(type: AspectRatioType): Int = when (type) {
        AspectRatioType.ONE_TO_ONE -> screenWidth()
        AspectRatioType.THREE_TO_FOUR -> screenWidth() * 4 / 3
        AspectRatioType.NINE_TO_SIXTEEN -> screenWidth() * 16 / 9
        AspectRatioType.FULL -> screenHeight()
    }

    private fun topOffset(type: AspectRatioType): Int =
        if (type == AspectRatioType.ONE_TO_ONE) (previewHeight(AspectRatioType.THREE_TO_FOUR) - screenWidth()) / 2 else 0

    fun update(quality: QualityMode, ratio: AspectRatioType, colorLightOn: Boolean) {
        this.ratio = ratio
    }

    /**
     * In table mode the preview takes half the screen height.
     */
    fun getPreviewHeight(type: AspectRatioType, isTableMode: Boolean): Int =
        if (isTableMode) screenHeight() / 2 else previewHeight(type)

    fun getTopOffset(): Int = topOffset(ratio)

    /**
     * Where views under the top edge of a preview of the given ratio start: the preview's top
     * offset plus a 10 dp gap. An open bottom menu does not move the preview's top.
     */
    fun calculateTopHeight(type: AspectRatioType, isBottomVisible: Boolean): Int =
        topOffset(type) + DensityUtils.dpToPx(10f)

    /** True when the screen leaves room for the top bar above a 9:16 preview, so the bar can stay opaque. */
    fun isOpaqueTopSupported(): Boolean =
        screenHeight() - previewHeight(AspectRatioType.NINE_TO_SIXTEEN) >=
            context.resources.getDimensionPixelSize(com.fendezo.soda.android.R.dimen.camera_top_height)

    /**
     * The ratios that the ratio button cycles through on this screen, in order: 1:1, 3:4, 9:16,
     * and the full screen only when the screen is taller than 9:16 (otherwise it equals 9:16).
     */
    fun supportedRatios(context: Context): List<AspectRatioType> {
        val metrics = context.resources.displayMetrics
        val tall = metrics.heightPixels * 9 > metrics.widthPixels * 16
        return if (tall) {
            listOf(AspectRatioType.ONE_TO_ONE, AspectRatioType.THREE_TO_FOUR, AspectRatioType.NINE_TO_SIXTEEN, AspectRatioType.FULL)
        } else {
            listOf(AspectRatioType.ONE_TO_ONE, AspectRatioType.THREE_TO_FOUR, AspectRatioType.NINE_TO_SIXTEEN)
        }
    }

    /** The vertical menu's name for [supportedRatios]. */
    fun getRatioOption(context: Context): List<AspectRatioType> = supportedRatios(context)

    /**
     * Lays the camera screen's preview area (take_camera_preview_layout) out for the current ratio:
     * its height and its top offset.
     */
    fun applyLayout(root: View) {
        val preview = root.findViewById<View>(R.id.take_camera_preview_layout) ?: return
        val params = preview.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.height = previewHeight(ratio)
        params.topMargin = topOffset(ratio)
        preview.layoutParams = params
    }

    fun getContentHeight(): Int =
        previewHeight(if (ratio == AspectRatioType.ONE_TO_ONE) AspectRatioType.THREE_TO_FOUR else ratio)

    fun getBottomAreaHeight(): Int = Math.max(0, screenHeight() - previewHeight(AspectRatioType.THREE_TO_FOUR))

    fun previewBottomGuidelineHeight(): Int = screenHeight() - getBottomAreaHeight()

    fun bottomMenuTopGuidelineHeight(): Int = getBottomAreaHeight()

    fun getLayoutHeight(): Int = bottomMenuTopGuidelineHeight()

    /**
     * The distance from the bottom of the screen to the bottom of a preview of the given ratio.
     * 9:16 and full previews run under the bottom area, so for them it is the bottom area height.
     */
    fun getBottomOffset(type: AspectRatioType, isMenuOpened: Boolean): Int =
        getBottomAreaHeight() + if (type == AspectRatioType.ONE_TO_ONE) topOffset(type) else 0

    fun getBottomPadding(type: AspectRatioType, isMenuOpened: Boolean): Int = getBottomOffset(type, isMenuOpened)

    /**
     * The height under the vertical menu: half the screen in table mode, else the bottom offset of
     * the ratio. The background colour and the screen state do not move it.
     */
    fun calculateBottomMargin(
        quality: QualityMode,
        ratio: AspectRatioType,
        isTableMode: Boolean,
        colorLightOn: Boolean,
        backgroundColor: Any,
        screenState: Any,
    ): Int {
        update(quality, ratio, colorLightOn)
        return if (isTableMode) screenHeight() / 2 else getBottomOffset(ratio, false)
    }

    /**
     * Whether the ratio of the last update is the given one.
     */
    fun isRatio(type: AspectRatioType): Boolean = ratio == type

    /**
     * The bottom offset of the ratio of the last update, with a menu open.
     */
    fun bottomOffset(): Int = getBottomOffset(ratio, true)

    fun getAspectRatio(): AspectRatioType = ratio

    /** A bottom margin that keeps a view just above the bottom area (the bottom of a 3:4 preview). */
    fun defaultBottomMargin(): Int = getBottomAreaHeight()

    /** With the 1:1 preview the view keeps the same base margin ... */
    fun squareBottomMargin(): Int = getBottomAreaHeight()

    /** ... raised by the gap between the centred 1:1 preview's bottom and the 3:4 area's bottom. */
    fun squareBottomMarginOffset(): Int = topOffset(AspectRatioType.ONE_TO_ONE)
}
