// Stand-in for the GFP SDK's base of the slot native template views (the SDK is not served): a frame
// that keeps its aspect-ratio case and sizes itself by it. No ad is ever bound into one.
package com.naver.gfpsdk.internal.mediation.nda.nativead.template.slot

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class SlotNativeTemplateView<TAspectRatioCase : SlotNativeTemplateView.AspectRatioCase> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** How big the template is drawn: its designed size and the ratio it keeps. */
    interface AspectRatioCase {
        val baseWidthInDp: Float
        val baseHeightInDp: Float
        val aspectRatio: Float

        fun getWidthInPx(context: Context): Int

        fun getHeightInPx(context: Context): Int
    }

    var aspectRatioCase: TAspectRatioCase? = null
        private set

    fun setAspectRatioCase(aspectRatioCase: TAspectRatioCase) {
        this.aspectRatioCase = aspectRatioCase
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val case = aspectRatioCase
        if (case == null || case.aspectRatio <= 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val width = case.getWidthInPx(context)
        val height = (width / case.aspectRatio).toInt()
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
