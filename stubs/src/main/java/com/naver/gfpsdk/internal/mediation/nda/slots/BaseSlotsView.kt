// Stand-in for the GFP SDK's base of the slot views (the SDK is not served): a frame that holds the
// slots' list and grid, and the span grid that lays the slots out; a factory makes one for a theme. No ad is ever put in its slots.
package com.naver.gfpsdk.internal.mediation.nda.slots

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import com.naver.gfpsdk.ResolvedTheme
import com.naver.gfpsdk.internal.mediation.nda.raw.ResolvedAdForTemplate
import com.naver.gfpsdk.internal.services.adcall.AdStyleSlotsType
import com.naver.gfpsdk.internal.util.ViewExtensions

internal abstract class BaseSlotsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), ViewExtensions {

    abstract val recyclerView: RecyclerView
    abstract val gridLayout: GridLayout

    /** The grid that lays [slots] out: in the list, unless a slots view picks its grid by [slotsType]. */
    internal open fun getSpanSlotGrid(slotsType: AdStyleSlotsType, slots: List<ResolvedAdForTemplate>): SpanSlotGrid =
        SpanSlotGrid(recyclerView, slotsType, slots)

    interface Factory {
        fun create(context: Context, resolvedTheme: ResolvedTheme): BaseSlotsView
    }
}
