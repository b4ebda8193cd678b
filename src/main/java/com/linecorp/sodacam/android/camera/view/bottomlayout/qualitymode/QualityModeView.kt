/*
 * Drives the horizontal quality mode picker. It ties three activity-scoped view models to a
 * snapping RecyclerView and to a tooltip that points at the high quality item. Selection flows
 * both ways: a scroll that comes to rest on an item sets the view model's quality mode, and
 * quality mode events scroll the list and restyle the adapter. The adapter is created only once
 * the device level is known; until then adapter is null, and every null-safe adapter call here
 * does nothing. All Rx subscriptions go into disposables, which clearDisposables empties, while
 * the scroll and touch listeners stay attached.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode

import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.camera.CameraRatioViewModel
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel
import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread
import com.fendezo.soda.android.R
import unnamed.FeatureFlags
import io.reactivex.disposables.CompositeDisposable
import unnamed.AnalyticsLogger as Analytics
import unnamed.DeviceInfoStore
import unnamed.DimenUtils
import unnamed.ScreenInsets
import unnamed.HandlerUtils
import com.fendezo.viewcomponent.compose.tooltip.showTooltip

class QualityModeView(
    activity: FragmentActivity,
    private val recyclerView: RecyclerView,
    private val preventClickView: View,
    private val tooltipViewStub: ViewStub,
) {

    private val viewModel: QualityModeViewModel
    private val cameraRatioViewModel: CameraRatioViewModel
    private val tooltipViewModel: CameraTooltipViewModel
    private var adapter: QualityModeRecyclerViewAdapter? = null
    private var tooltipView: View? = null
    private val layoutManager: CenterLayoutManager
    private val snapHelper: LinearSnapHelper
    private val screenInfo: ScreenInsets
    private val disposables: CompositeDisposable

    companion object {
        const val MAX_VISIBLE_ITEMS = 8
    }

    init {
        // Each provider is scoped to the activity, so these are the same instances that any other
        // user of this activity gets.
        viewModel = ViewModelProvider(activity).get(QualityModeViewModel::class.java)
        cameraRatioViewModel = ViewModelProvider(activity).get(CameraRatioViewModel::class.java)
        tooltipViewModel = ViewModelProvider(activity).get(CameraTooltipViewModel::class.java)

        layoutManager = CenterLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        layoutManager.setCenterScroll(true)

        snapHelper = LinearSnapHelper()
        screenInfo = ScreenInsets(activity)
        disposables = CompositeDisposable()

        // Side padding of half the screen width less 7.5dp
        val padding = (screenInfo.screenWidth() / 2) - (DimenUtils.dpToPx(37.5f / 5f))
        // Half the width on each side lets the first and last items reach the middle. For example,
        // a 1080px screen where dpToPx maps 7.5dp to 15px gives 540 - 15 = 525px of padding on
        // each side.
        recyclerView.setPadding(padding, 0, padding, 0)

        tooltipViewModel.setQualityModeVisibility(viewModel.visibleObservable)

        // Show the list only while quality modes are visible
        viewModel.visibleObservable.distinctUntilChanged().observeOnMainThread().subscribe { visible ->
            recyclerView.visibility = if (visible) View.VISIBLE else View.GONE
        }.addTo(disposables)

        // Whether to show tooltip
        viewModel.qualityTooltipObservable.distinctUntilChanged().observeOnMainThread().subscribe { show ->
            if (show) {
                showTooltip()
            } else {
                hideTooltip()
            }
        }.addTo(disposables)

        // distinctUntilChanged means repeating the same mode neither reselects nor rescrolls.
        // Before the adapter exists the event is dropped here, but the adapter reads
        // currentQualityMode() when it is built.
        viewModel.modeObservable.distinctUntilChanged().subscribe { mode ->
            adapter?.setSelectedMode(mode)
            val position = adapter?.selectedPosition ?: -1

            if (position >= 0) {
                recyclerView.smoothScrollToPosition(position)
            }
        }.addTo(disposables)

        // Build the list once the device level is known
        DeviceInfoStore.observable
            .filter { it }
            .take(1)
            .observeOnMainThread()
            .subscribe {

                // The listener is set after setSelectedMode and the flags, and the adapter is
                // attached only afterwards, so this setup makes no listener calls.
                adapter = QualityModeRecyclerViewAdapter().apply {
                    setSelectedMode(viewModel.qualityMode())
                    // Falls back to opaque styling when no aspect ratio type is current yet.
                    transparentBackground = cameraRatioViewModel.ratio?.bgTransparent ?: false
                    listener = object : QualityModeRecyclerViewAdapter.OnItemSelectionListener {
                        override fun onItemSelected(position: Int) {
                            recyclerView.smoothScrollToPosition(position)
                        }

                        override fun onHighQualityBound() {
                            // Bind callbacks can repeat, but showTooltip checks visibility, the
                            // block flag and whether the tag is still new every time.
                            HandlerUtils.runOnUiThread {
                                showTooltip()
                            }
                        }
                    }
                }
                recyclerView.adapter = adapter
                recyclerView.layoutManager = layoutManager
                // take(1) above limits this attach, and the layout setup around it, to a single
                // run.
                snapHelper.attachToRecyclerView(recyclerView)

                // Scrolls to the mode that was selected before the list existed.
                val position = adapter?.selectedPosition ?: -1
                if (position >= 0) {
                    recyclerView.smoothScrollToPosition(position)
                }
            }.addTo(disposables)

        // The adapter's setter ignores repeated values, so only a real change in opacity redraws
        // the rows.
        cameraRatioViewModel.observeRatio().map { it.bgTransparent }
            .distinctUntilChanged()
            .observeOnMainThread()
            .subscribe { bgTransparent ->
                adapter?.transparentBackground = bgTransparent
            }
            .addTo(disposables)

        // Highlight differently while high quality mode is selected
        viewModel.modeObservable.distinctUntilChanged()
            .observeOnMainThread()
            .subscribe { qualityMode ->
                adapter?.highQualityActive = qualityMode == QualityMode.HIGH_QUALITY
            }
            .addTo(disposables)

        // Select the snapped mode once scrolling stops
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Tracks the previous state, so only a move into IDLE from dragging or settling counts
            // as a stop; repeated IDLE reports do not.
            private var previousState = RecyclerView.SCROLL_STATE_IDLE
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (previousState != RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Find snapView (item centered on screen)
                    val snapView = snapHelper.findSnapView(rv.layoutManager)
                    if (snapView != null) {
                        // A snap view with no position gives NO_POSITION, which getItem turns into
                        // null, so nothing is selected.
                        val pos = rv.layoutManager?.getPosition(snapView) ?: RecyclerView.NO_POSITION
                        adapter?.getItem(pos)?.let { selected ->
                            if (viewModel.pendingMode == null || viewModel.pendingMode != selected) {
                                if (viewModel.qualityMode() != selected) {
                                    Analytics.send("camera", "bottom", selected.nclick)
                                }
                                viewModel.applyQualityMode(selected)
                            }
                        }
                    }
                }
                previousState = newState
            }
        })

        preventClickView.setOnTouchListener { _, _ ->
            hideTooltip()
            viewModel.clearTooltipFlags()
            // Returning false leaves the touch unconsumed, so it can still reach other views; the
            // overlay only hides the tooltip and notifies the view model.
            return@setOnTouchListener false
        }
    }

    // Position tooltip
    private fun positionTooltip(position: Int) {
        // When the item is not laid out, rect stays empty and halfSize is 0, so the check below
        // fails and nothing is shown.
        val viewByPosition = layoutManager.findViewByPosition(position)
        var rect = Rect()
        if (viewByPosition != null) {
            recyclerView.getChildVisibleRect(viewByPosition, rect, Point())
        }
        val halfSize = (viewByPosition?.width ?: 0) / 2
        // The arrow's margin is the item's centre in visible coordinates: an item whose left edge
        // is at 300 and whose width is 120 gets a margin of 360.
        if (rect.left + halfSize > 0) {
            if (tooltipView == null) {
                // A ViewStub can be inflated only once, so the null check keeps later calls from
                // inflating it again; those calls only show preventClickView.
                val tooltip = tooltipViewStub.inflate()
                tooltipView = tooltip
                val params =
                    tooltip.findViewById<View>(R.id.tooltip_arrow)!!.layoutParams as ViewGroup.MarginLayoutParams
                params.leftMargin = rect.left + halfSize
                tooltip.visibility = View.VISIBLE
            }
            preventClickView.visibility = View.VISIBLE
        }
    }

    fun hideTooltip() {
        // The tag is marked shown only if the tooltip was actually visible, so hiding it before it
        // appears keeps it eligible.
        if (tooltipView?.visibility == View.VISIBLE) {
            FeatureFlags.markShown("camera_tooltip_highqualitymode")
        }
        tooltipView?.visibility = View.GONE
        preventClickView.visibility = View.GONE
    }

    fun clearDisposables() {
        // clear() disposes the subscriptions but leaves the container usable; nothing in this
        // class subscribes again after init.
        disposables.clear()
    }

    fun showTooltip() {
        if (recyclerView.visibility != View.VISIBLE) return

        if (viewModel.isTooltipBlocked()) {
            return
        }
        // After the tag is marked shown, this check fails and the tooltip never appears again.
        if (FeatureFlags.hasNewTag("camera_tooltip_highqualitymode")) {
            adapter?.indexOf(QualityMode.HIGH_QUALITY)?.let { position ->
                recyclerView.postDelayed({
                    positionTooltip(position)
                }, 100L)
            }
        }
    }
}
