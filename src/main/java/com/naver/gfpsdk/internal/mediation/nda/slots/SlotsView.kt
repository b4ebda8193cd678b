/*
 * Builds the default slots view by inflating its layout into itself and binding the recycler view
 * and grid layout that the base class renders slots into. Its Factory creates it with default
 * styling.
 */
package com.naver.gfpsdk.internal.mediation.nda.slots

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridLayout

import androidx.recyclerview.widget.RecyclerView

import com.naver.gfpsdk.ResolvedTheme
import com.naver.gfpsdk.mediation.nda.R

internal class SlotsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseSlotsView(context, attrs, defStyleAttr) {

    override val recyclerView: RecyclerView
    override val gridLayout: GridLayout

    init {
        // The layout is inflated with this view as root, so both IDs below must exist in it;
        // requireViewById throws when one is missing.
        View.inflate(context, R.layout.gfp__ad__slots_view, this)

        recyclerView = requireViewById<RecyclerView>(R.id.recycler_view)

        gridLayout = requireViewById<GridLayout>(R.id.gfp_ad__ad_slot_grid_view)
    }

    class Factory : BaseSlotsView.Factory {
        /**
         * The theme is not used; this view always looks the same.
         */
        override fun create(context: Context, resolvedTheme: ResolvedTheme): BaseSlotsView {
            return SlotsView(context)
        }
    }
}
