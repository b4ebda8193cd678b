/*
 * Drives the horizontal brush-size picker for video retouching. setUp installs a click listener, a
 * spacing decoration, the adapter and a horizontal layout, then logs the starting size. A click is
 * ignored while face detection is loading or has failed. Otherwise the tapped brush is logged and
 * handed to applyBrush, which moves the adapter highlight and stores the brush and its size in the
 * view model. It then turns the brush strength into a screen scale through the face controller and
 * halves that into one radius shared by the glass tracker and the drag guide. reapplySelectedBrush
 * runs the same path without showing the guide circle.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.edit.glass.GlassController
import com.linecorp.sodacam.android.edit.view.video.retouch.brush.CommonBrushSize
import com.linecorp.sodacam.android.edit.view.video.retouch.brush.RetouchBrushAdapter
import com.linecorp.sodacam.android.edit.view.video.retouch.face.FaceDetectResult
import com.linecorp.sodacam.android.view.widget.ItemClickRecyclerView
import com.fendezo.soda.android.R

import unnamed.AnalyticsLogger
import unnamed.BrushConfig
import unnamed.FaceEditController
import unnamed.GeometryUtils
import unnamed.ResourceUtils
import unnamed.DensityUtils

internal class VideoRetouchBrushHandler(
    private val brushRecyclerView: ItemClickRecyclerView,
    private val dragGuideView: VideoEditRetouchDragGuideView,
    private val retouchViewModel: VideoEditRetouchViewModel,
    private val controller: FaceEditController,
    private val glassController: GlassController
) {
    private val brushList = BrushConfig.getAll()
    private val brushAdapter = RetouchBrushAdapter().apply {
        submitList(brushList.toList())
    }
    /**
     * Starts as the default brush marked enabled. applyBrush replaces it on each selection.
     */
    private var selectedBrush = BrushConfig.getDefaultBrush().apply {
        enabled = true
    }

    private fun onBrushItemClicked(view: View, position: Int, event: MotionEvent): Boolean {
        val faceDetectResult = retouchViewModel.faceDetectResultLiveData.value
        // Returning false reports the click as unhandled, so the selection, radius and analytics
        // stay as they were until detection finishes.
        if (faceDetectResult == FaceDetectResult.LOADING || faceDetectResult == FaceDetectResult.FAIL) {
            return false
        }

        val brush = brushList[position]
        logBrushSize(brush.brushSize)
        applyBrush(brush, showCircle = true)

        return true
    }

    private fun logBrushSize(size: CommonBrushSize) {
        AnalyticsLogger.logEvent("edit", "manualslim", "brushSize", "MT:video,BRS:${size.getNClickValue()}")
    }

    private fun applyBrush(brush: BrushConfig, showCircle: Boolean) {
        // This must run before setSelectedBrush, because the adapter needs the previous brush to
        // clear its highlight.
        brushAdapter.updateSelection(selectedBrush, brush)
        setSelectedBrush(brush)
        val screenScale = controller.setFaceScale(brush.brushSize.strength)
        // The scale is treated as a diameter. For example, a scale of 120 gives a radius of 60 for
        // both the tracker and the guide.
        val trackingRadius = screenScale / 2f
        glassController.setTrackingSize(trackingRadius)
        dragGuideView.setRadius(trackingRadius)
        if (showCircle) {
            dragGuideView.show()
        }
    }

    private fun setSelectedBrush(brush: BrushConfig) {
        selectedBrush = brush
        retouchViewModel.brushSize = brush.brushSize
    }

    fun setUp() {
        brushRecyclerView.setOnItemClickListener { view, position, event -> onBrushItemClicked(view, position, event) }
        brushRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val startPosition = parent.getChildAdapterPosition(view)
                // The last item has no neighbour to the right, so reading brushList[startPosition
                // + 1] is only done for earlier items.
                if (startPosition < brushAdapter.itemCount - 1) { // skip applying margin for last item
                    val brushSlotWidth = ResourceUtils.getDimensionPixelSize(R.dimen.common_brush_size_width)
                    val startMargin = (brushSlotWidth - brushList[startPosition].brushSize.getRetouchUISize()) / 2
                    val endMargin = (brushSlotWidth - brushList[startPosition + 1].brushSize.getRetouchUISize()) / 2
                    // Subtracting each slot's empty padding makes the visible gap between drawn
                    // brushes 25dp. For example, a 60px slot with UI sizes 40 and 30 gives margins
                    // 10 and 15, so the offset is 25dp in pixels minus 25.
                    outRect.right = DensityUtils.dpToPx(25f) - startMargin - endMargin
                }
            }
        })
        brushRecyclerView.adapter = brushAdapter
        brushRecyclerView.layoutManager = LinearLayoutManager(
            brushRecyclerView.context,
            RecyclerView.HORIZONTAL,
            false
        )
        (brushRecyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false

        // send brush size log initially
        logBrushSize(selectedBrush.brushSize)
    }

    /**
     * Recomputes the radius from the stored brush, for example after faces become available, and
     * leaves the guide circle hidden.
     */
    fun reapplySelectedBrush() {
        applyBrush(selectedBrush, showCircle = false)
    }

    // The retouch fragment's names: init sets the list up, enable applies the brush once faces
    // are ready.
    fun init() = setUp()

    fun enable() = reapplySelectedBrush()
}
