package com.naver.gfpsdk.internal.mediation.nda.slots

import android.util.SizeF
import android.view.ViewGroup
import com.naver.ads.util.DeviceUtils
import com.naver.gfpsdk.internal.mediation.nda.raw.ResolvedAdForTemplate
import com.naver.gfpsdk.internal.services.adcall.AdStyleSlotsType
import com.naver.gfpsdk.internal.services.adcall.Orientation

/**
 * The slots of a slots ad laid out in [view] (the slots view's list or its grid) as [slotsType] says.
 * Each slot takes one span; spans run across a line (a row when vertical, a column otherwise) and
 * the lines (span groups) follow one another.
 */
internal class SpanSlotGrid(
    val view: ViewGroup,
    val slotsType: AdStyleSlotsType,
    val slots: List<ResolvedAdForTemplate>,
) {
    val orientation: Orientation = slotsType.renderingOptions?.orientation ?: Orientation.VERTICAL
    val spanCount: Int = slotsType.spanCount.coerceAtLeast(1)
    val spanGroupCount: Int = ((slots.size + spanCount - 1) / spanCount).coerceAtLeast(1)
    val horizontalItemSpaceInPixels: Int = DeviceUtils.dpToPixels(view.context, slotsType.horizontalItemSpaceInDp)
    val verticalItemSpaceInPixels: Int = DeviceUtils.dpToPixels(view.context, slotsType.verticalItemSpaceInDp)

    fun getSpanSize(position: Int): Int = 1

    fun getSpanIndex(position: Int): Int = position % spanCount

    fun getSpanGroupIndex(position: Int): Int = position / spanCount

    /**
     * Each slot's size from the view's measured size less its padding: vertically the width is
     * shared by the spans and the height by the span groups; otherwise each span group fills the
     * width and the spans share the height. Null until the view has a size to share.
     */
    val expectedSizeItems: List<SizeF>?
        get() {
            val width = view.measuredWidth - view.paddingLeft - view.paddingRight
            val height = view.measuredHeight - view.paddingTop - view.paddingBottom
            if (width <= 0 || height <= 0) return null
            return slots.indices.map { position ->
                val spanSize = getSpanSize(position)
                if (orientation == Orientation.VERTICAL) {
                    val spanWidth = (width - horizontalItemSpaceInPixels * (spanCount - 1)) / spanCount.toFloat()
                    SizeF(
                        spanWidth * spanSize + horizontalItemSpaceInPixels * (spanSize - 1),
                        (height - verticalItemSpaceInPixels * (spanGroupCount - 1)) / spanGroupCount.toFloat()
                    )
                } else {
                    val spanHeight = (height - verticalItemSpaceInPixels * (spanCount - 1)) / spanCount.toFloat()
                    SizeF(width.toFloat(), spanHeight * spanSize + verticalItemSpaceInPixels * (spanSize - 1))
                }
            }
        }
}
