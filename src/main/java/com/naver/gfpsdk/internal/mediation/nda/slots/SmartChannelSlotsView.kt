/*
 * Builds the slots view for one channel style. It inflates its own layout, binds the recycler
 * view, grid layout and a right-edge gradient image, and picks a dark or light gradient from the
 * theme. Slots go to the recycler view when the rendering options are Scroll and to the grid
 * otherwise. On each measure pass the gradient is hidden once the view is at least 550dp wide.
 * Below that width it is sized to the view's height.
 */
package com.naver.gfpsdk.internal.mediation.nda.slots

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.naver.ads.util.MeasureUtils
import com.naver.gfpsdk.ResolvedTheme
import com.naver.gfpsdk.internal.mediation.nda.raw.ResolvedAdForTemplate
import com.naver.gfpsdk.internal.services.adcall.AdStyleSlotsType
import com.naver.gfpsdk.internal.services.adcall.Scroll
import com.naver.gfpsdk.mediation.nda.R
import com.naver.gfpsdk.isDarkMode

internal class SmartChannelSlotsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    resolvedTheme: ResolvedTheme,
) : BaseSlotsView(context, attrs, defStyleAttr) {

    /**
     * The width threshold in pixels, fixed at construction from the context's density.
     */
    private val maxWidthInPixels = dpToPixelsCompat(550f)

    /**
     * The gradient's width as a fraction of its height. For example, a measured height of 160 px
     * gives a width of 100 px.
     */
    private val gradientImageRatio = 0.625f

    override val recyclerView: RecyclerView
    override val gridLayout: GridLayout
    private val gradientImage: ImageView

    init {
        View.inflate(context, R.layout.gfp__ad__smart_channel_slots_view, this)

        recyclerView = requireViewById(R.id.gfp__ad__recycler_view)

        gridLayout = requireViewById(R.id.gfp__ad__slot_grid_view)

        gradientImage = requireViewById(R.id.gfp__ad__slot_right_gradient)
        // The drawable is chosen once, at construction, so a theme change afterwards does not swap
        // it.
        gradientImage.setImageDrawable(
            getDrawableCompat(
                when {
                    resolvedTheme.isDarkMode(context) -> {
                        R.drawable.gfp__ad__smartchannel_right_gradient_dark
                    }

                    else -> {
                        R.drawable.gfp__ad__smartchannel_right_gradient_light
                    }
                }
            )
        )
    }

    override fun getSpanSlotGrid(
        slotsType: AdStyleSlotsType,
        slots: List<ResolvedAdForTemplate>
    ): SpanSlotGrid {
        // A Scroll rendering option uses the scrollable recycler view. Any other option, including
        // none, uses the fixed grid.
        return SpanSlotGrid(
            when (slotsType.renderingOptions) {
                is Scroll -> recyclerView
                else -> gridLayout
            },
            slotsType,
            slots
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure runs first so that measuredWidth and measuredHeight hold this pass's
        // values before the gradient is sized from them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        when {
            // Hide image when the view is wide enough
            measuredWidth >= maxWidthInPixels -> {
                gradientImage.visibility = GONE
            }

            // Show image when the view is not wide enough
            else -> {
                gradientImage.visibility = VISIBLE
                // The gradient is measured exactly at measuredHeight times 0.625 wide by
                // measuredHeight tall, and the width is truncated toward zero.
                MeasureUtils.measureExactly(
                    gradientImage,
                    (measuredHeight * gradientImageRatio).toInt(),
                    measuredHeight,
                )
            }
        }
    }

    class Factory : BaseSlotsView.Factory {
        override fun create(context: Context, resolvedTheme: ResolvedTheme): BaseSlotsView {
            // The theme is passed by name because it follows parameters that have defaults.
            return SmartChannelSlotsView(context, resolvedTheme = resolvedTheme)
        }
    }
}
