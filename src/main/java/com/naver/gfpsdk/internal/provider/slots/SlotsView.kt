/*
 * Shows resolved slot ads in a RecyclerView whose GridLayoutManager span sizes, item decoration,
 * adapter and per-item sizes all come from one SpanSlotGrid built for the slots type. initialize
 * must run first: it sets the padding, builds the grid, attaches an exposure observer that fires
 * each visible slot's 1px impression trackers, and submits the slots. onMeasure then asks the grid
 * for an expected parent height and per-child sizes and writes those sizes into the children's
 * layout params. release empties the adapter, disconnects the observer and drops the grid, after
 * which onMeasure stops resizing children.
 */
package com.naver.gfpsdk.internal.provider.slots

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.ads.util.ClickHandler
import com.naver.ads.util.DeviceUtils
import com.naver.gfpsdk.GfpNativeAdOptions
import com.naver.gfpsdk.ext.nda.R
import com.naver.gfpsdk.internal.SimpleEventReporter
import com.naver.gfpsdk.internal.provider.AdRenderer
import com.naver.gfpsdk.internal.provider.raw.ResolvedAdForTemplate
import com.naver.gfpsdk.internal.mediation.nda.slots.recyclerview.AdRecyclerAdapter
import com.naver.gfpsdk.internal.mediation.nda.slots.recyclerview.GridItemDecoration
import com.naver.gfpsdk.internal.provider.slots.recyclerview.SpanSlotGrid
import com.naver.gfpsdk.internal.provider.slots.recyclerview.viewobserver.ExposureChangeContext
import com.naver.gfpsdk.internal.provider.slots.recyclerview.viewobserver.RecyclerViewObserver
import com.naver.gfpsdk.internal.provider.slots.recyclerview.viewobserver.RecyclerViewObserverCallback
import com.naver.gfpsdk.internal.services.adcall.AdStyleSlotsType
import com.naver.gfpsdk.internal.util.ViewExtensions

class SlotsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ViewExtensions {

    private val recyclerView: RecyclerView

    private var viewObserver: RecyclerViewObserver? = null
    private var adapter: AdRecyclerAdapter? = null
    /**
     * This is null before initialize and after release, and onMeasure skips all grid sizing in
     * that case.
     */
    private var slotGrid: SpanSlotGrid? = null

    init {
        inflate(context, R.layout.gfp__ad__slots_view, this)
        recyclerView = findViewById(R.id.recycler_view)
    }

    internal fun initialize(
        slotsType: AdStyleSlotsType,
        slots: List<ResolvedAdForTemplate>,
        clickHandler: ClickHandler,
        nativeAdOptions: GfpNativeAdOptions,
        callback: AdRenderer.Callback
    ) {
        // With clipToPadding off, items scroll through the padding area instead of being cut off
        // at its edge.
        recyclerView.clipToPadding = false
        // Each side of the padding is given in dp in the options and converted to pixels
        // separately.
        with(nativeAdOptions.richMediaPaddingInDp) {
            recyclerView.setPadding(
                DeviceUtils.dpToPixels(context, left),
                DeviceUtils.dpToPixels(context, top),
                DeviceUtils.dpToPixels(context, right),
                DeviceUtils.dpToPixels(context, bottom)
            )
        }

        val grid = SpanSlotGrid(context, slotsType, slots).also {
            slotGrid = it
        }

        recyclerView.apply {
            layoutManager = GridLayoutManager(
                context, slotsType.spanCount, grid.recyclerViewOrientation, false
            ).apply {
                // The span size of each position is delegated to the grid, so one item can cover
                // several of the slotsType.spanCount spans.
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return grid.getSpanSize(position)
                    }
                }
            }
            addItemDecoration(GridItemDecoration(grid))
            // The observer is stored so that release can disconnect it later.
            viewObserver = RecyclerViewObserver(this).also {
                it.addObserverContext(
                    // Fires the 1px impression trackers of every slot currently visible
                    ExposureChangeContext(RecyclerViewObserverCallback { _, currentEntry ->
                        currentEntry.findVisibleItemPositions().forEach {
                            // Visible positions index straight into slots, so they must match the
                            // adapter order of the submitted list. A slot with no
                            // slot_impression_1px resource or no trackers is skipped.
                            slots[it].getResolvedTrackingResource("slot_impression_1px")
                                ?.run {
                                    trackers?.also { trackers ->
                                        SimpleEventReporter.track(trackers)
                                    }
                                }
                        }
                    })
                )
                // Observation starts only after the exposure context has been registered.
                it.observe()
            }
        }

        adapter = AdRecyclerAdapter(clickHandler, nativeAdOptions, grid, callback).also {
            recyclerView.adapter = it
            // The adapter is attached before the list is submitted, so the first list reaches the
            // view it is shown in.
            it.submitList(slots)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // Under UNSPECIFIED the width falls back to the screen width, which gives the grid a
        // finite width to divide.
        val availableWidth =
            if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
                MeasureSpec.getSize(widthMeasureSpec)
            } else {
                getScreenWidthInPixelsCompat(this)
            }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Only an EXACTLY height counts. Otherwise -1 tells the grid that the height is open.
        val availableHeight =
            if (heightMode == MeasureSpec.EXACTLY) {
                MeasureSpec.getSize(heightMeasureSpec)
            } else {
                -1
            }

        var expectedHeight = -1
        slotGrid?.also { slotGrid ->
            expectedHeight =
                slotGrid.getExpectedParentHeight(availableWidth, recyclerView)
            // The computed sizes are applied by child index to the children that are currently
            // attached, not by adapter position.
            slotGrid.calculateExpectedSizes(
                availableWidth, availableHeight, expectedHeight, recyclerView
            ).also { expectedSizes ->
                val layoutManager = recyclerView.layoutManager as? GridLayoutManager
                layoutManager?.also {
                    for (i in 0 until it.childCount) {
                        val view = it.getChildAt(i)
                        if (view != null) {
                            expectedSizes[i].let { size -> size.width to size.height }.also { (w, h) ->
                                view.layoutParams.apply {
                                    this.width = w.toInt()
                                    this.height = h.toInt()
                                }
                            }
                        }
                    }
                }
            }
        }

        // Width is always forced to EXACTLY. For height, an EXACTLY 600 stays 600, while an
        // AT_MOST 800 with an expected height of 450 becomes EXACTLY 450. When both values are at
        // most 0, the incoming spec is passed through unchanged.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
            if (availableHeight > 0) {
                MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY)
            } else if (expectedHeight > 0) {
                MeasureSpec.makeMeasureSpec(expectedHeight, MeasureSpec.EXACTLY)
            } else {
                heightMeasureSpec
            }
        )
    }

    internal fun release() {
        // Submitting null empties the adapter's list.
        adapter?.submitList(null)
        viewObserver?.disconnect()
        viewObserver = null

        slotGrid = null
    }
}
