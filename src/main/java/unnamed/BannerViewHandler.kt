package unnamed

import android.app.Activity
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.linecorp.sodacam.android.camera.model.PopupBannerJson

/**
 * Lays out a camera popup banner on the screen: the banner's frame takes its design size scaled to
 * the screen (PopupSizeCalculator), and each item's design-size params are scaled by the same
 * factor inside it.
 */
class BannerViewHandler(private val activity: Activity) {
    /** Screen pixels per design pixel of the banner last sized (1 before). */
    private var scale = 1f

    fun applySize(bannerJson: PopupBannerJson, layoutParams: ViewGroup.LayoutParams) {
        val size = bannerJson.basicInfo.size
        val designWidth = size[0]
        val point = PopupSizeCalculator(activity).calculate(designWidth, size[1], bannerJson.basicInfo.maxHeightRatio)
        if (designWidth > 0) scale = point.x.toFloat() / designWidth
        layoutParams.width = point.x
        layoutParams.height = point.y
    }

    /** An item's params in screen pixels, placed from the banner's top-start corner. */
    fun createLayoutParams(params: ConstraintLayout.LayoutParams): ConstraintLayout.LayoutParams =
        ConstraintLayout.LayoutParams(scaled(params.width), scaled(params.height)).apply {
            marginStart = (params.marginStart * scale).toInt()
            topMargin = (params.topMargin * scale).toInt()
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        }

    /** MATCH_PARENT and WRAP_CONTENT (negative) stay as they are. */
    private fun scaled(value: Int): Int = if (value > 0) (value * scale).toInt() else value
}
