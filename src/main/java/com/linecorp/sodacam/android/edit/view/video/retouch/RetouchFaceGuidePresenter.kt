/*
 * Draws the face guide overlay and tooltips over the video retouch preview, and turns taps on
 * detected faces into zoom animations and selection callbacks. setupGuideView wires the overlay to
 * the preview's image bounds and layout changes, and release removes those hooks. The layout
 * listener, setupGuideView and scaleGuideBounds all write to the shared faceRect. The face-check
 * and no-face tooltips share one TextView. They are suppressed in face-check mode until
 * allowNoFaceTooltip is called.
 */
package com.linecorp.sodacam.android.edit.view.video.retouch

import android.graphics.Matrix
import android.graphics.RectF
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.linecorp.sodacam.android.camera.widget.PinchZoomController
import com.linecorp.sodacam.android.edit.view.video.face.FaceClusteringViewModel
import com.fendezo.soda.android.R
import unnamed.MatrixPool3 as MatrixPool
import unnamed.ResourceStrings
import unnamed.VideoEditCallback
import unnamed.setSelectedFaceId

class RetouchFaceGuidePresenter (
    private val fragment: Fragment,
    private val faceGuideView: VideoEditRetouchFaceGuideView,
    private val editCallback: VideoEditCallback,
    private val guideTooltipView: View,
    private val noFaceTooltipTextView: TextView,
    private val clusteringViewModel: FaceClusteringViewModel
) {
    private var selectionListener: FaceSelectListener? = null
    private var faceCheckMode: Boolean = false
    private var noFaceTooltipAllowed: Boolean = false
    private var hideGuideRunnable: Runnable? = null
    /**
     * A reused scratch rectangle, so its contents are only valid right after the last write.
     */
    private val faceRect = RectF()

    /**
     * Each preview relayout passes the preview's new bounds to the guide view.
     */
    private val  layoutChangeListener = View.OnLayoutChangeListener { v, left, top, right, bottom
            , oldLeft, oldTop, oldRight, oldBottom ->
        faceRect.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
        faceGuideView.previewRect = RectF(faceRect)
    }

    /**
     * Touches reach the guide view only while it is visible. The listener always returns false, so
     * the preview still handles them.
     */
    private val touchListener = View.OnTouchListener { v, event ->
        when (faceGuideView.visibility) {
            View.VISIBLE -> faceGuideView.onTouchEvent(event)
        }
        return@OnTouchListener false
    }

    private val hideTooltipRunnable = Runnable {
        hideTooltip()
    }

    fun getSelectionListener(): FaceSelectListener? = selectionListener

    fun hideTooltip() {
        // Pending hide callbacks are cancelled first, so a scheduled hide cannot fire after the
        // tooltip is shown again.
        guideTooltipView.removeCallbacks(hideTooltipRunnable)
        if (guideTooltipView.visibility == View.GONE) {
            return
        }
        guideTooltipView.animate().cancel()
        guideTooltipView.visibility = View.GONE
    }

    fun hideNoFaceTooltip() {
        noFaceTooltipTextView.visibility = View.GONE
    }

    fun setupGuideView() {
        // The rect is cleared before the query, so an empty result is detected and the guide keeps
        // its previous bounds.
        faceRect.setEmpty()
        editCallback.previewView().controller.getImageBounds(faceRect)

        if (!faceRect.isEmpty) {
            faceGuideView.imageBounds = RectF(faceRect)
        }

        editCallback.previewView().addOnLayoutChangeListener(layoutChangeListener)
        editCallback.previewView().addTouchListener(touchListener)
        faceGuideView.setListener(object : VideoEditRetouchFaceGuideView.FaceGuideListener {
            override fun onFacesRemoved(uniqueIdList: List<Int>) {
                for (uniqueId in uniqueIdList) {
                    clusteringViewModel.removeFace(uniqueId)
                }
                // -1 clears the selection in both the overlay and the renderer after removal.
                faceGuideView.selectedUniqueId = -1
                editCallback.videoRenderer().setSelectedFaceId(-1)
            }

            override fun onFaceClick(rect: RectF, uniqueId: Int, position: Int, fromTouch: Boolean) {
                // A selection that did not come from a touch is only reported, with no zoom
                // animation.
                if (!fromTouch) {
                    selectionListener?.onFaceSelected(uniqueId)
                } else {
                    val matrix = MatrixPool.obtain()
                    val srcMatrix = MatrixPool.obtain()
                    // The rect comes from the guide view by uniqueId, not from the rect parameter.
                    val f = faceGuideView.getFaceRect(uniqueId)
                    faceGuideView.setFocusRect(f)

                    editCallback.previewView().getController().getMatrix(matrix)
                    // This fits the face to the full view, centered. For a 100×100 face in a
                    // 1000×1000 view, the scale is 10 and the face is translated to the center.
                    srcMatrix.setRectToRect(f,
                        RectF(0.0f, 0.0f, editCallback.previewView().width.toFloat(), editCallback.previewView().height.toFloat()),
                        Matrix.ScaleToFit.CENTER
                    )
                    // preConcat applies the preview's current matrix first, so the fit is computed
                    // on top of the existing zoom.
                    srcMatrix.preConcat(matrix)
                    editCallback.previewView().animateMatrix(srcMatrix, 300)
                    selectionListener?.onFaceSelected(uniqueId)
                    // Both pooled matrices are returned only after animateMatrix has received
                    // srcMatrix.
                    MatrixPool.recycle(matrix)
                    MatrixPool.recycle(srcMatrix)
                }
            }
        })
    }

    fun allowNoFaceTooltip() {
        noFaceTooltipAllowed = true
    }

    fun scaleGuideBounds(pinchZoomController: PinchZoomController) {
        val scale = editCallback.previewScale()
        val cy = editCallback.previewOffsetY()

        faceRect.setEmpty()
        editCallback.previewView().controller.getImageBounds(faceRect)

        if (!faceRect.isEmpty) {
            val updatedImageBounds = faceRect
            // Only the vertical edges are mapped. With top=100, scale=0.8 and offsetY=50, top
            // becomes 130, while left and right are unchanged.
            updatedImageBounds.top = updatedImageBounds.top * scale + cy
            updatedImageBounds.bottom = updatedImageBounds.bottom * scale + cy
            faceGuideView.imageBounds = RectF(updatedImageBounds)
        }
    }

    fun setGuideVisibility(visible: Int) {
        // Visibility is ignored once the fragment is detached, so late callbacks do not touch the
        // overlay.
        if (!fragment.isAdded) {
            return
        }
        faceGuideView.setVisibility(visible)
    }

    fun release() {
        faceGuideView.removeCallbacks(hideGuideRunnable)
        hideGuideRunnable = null

        editCallback.previewView().removeOnLayoutChangeListener(layoutChangeListener)
        editCallback.previewView().removeTouchListener(touchListener)
    }

    fun setFaceDataList(faceDataList: List<*>) {
        faceGuideView.setDrawFaceDataList(faceDataList.filterIsInstance<com.linecorp.kuru.impl.FaceData>())
    }

    fun setFaceCheckMode(faceCheckMode: Boolean) {
        this.faceCheckMode = faceCheckMode
    }

    fun setSelectionListener(listener: FaceSelectListener?) {
        selectionListener = listener
    }

    fun showFaceCheckTooltip() {
        val tooltipText = ResourceStrings.getString(R.string.edit_video_reshape_facecheck_tooltip)
        showTooltip(tooltipText)
    }

    fun showNoFaceTooltip() {
        val tooltipText = ResourceStrings.getString(R.string.edit_video_reshape_noface_tooltip)
        showTooltip(tooltipText)
    }

    private fun showTooltip(text: String) {
        // The text is updated even when the tooltip is suppressed below, so a later show displays
        // the latest message.
        noFaceTooltipTextView.text = text

        // In face-check mode, tooltips stay hidden until allowNoFaceTooltip has been called.
        if (faceCheckMode && !noFaceTooltipAllowed) {
            return
        }

        if (noFaceTooltipTextView.visibility == View.VISIBLE) {
            return
        }

        noFaceTooltipTextView.visibility = View.VISIBLE
        // Showing this tooltip hides the guide tooltip, so at most one of them is visible.
        guideTooltipView.visibility = View.GONE
    }

    fun hideFaceGuide() {
        // INVISIBLE keeps the overlay's layout, so its bounds stay valid for when it is shown
        // again.
        faceGuideView.visibility = View.INVISIBLE

        // The no-face tooltip is hidden only when faces exist, so it stays up when there are none.
        if (!faceGuideView.getFaceDataList().isEmpty()) {
            hideNoFaceTooltip()
        }
        hideTooltip()
    }

    // The names the retouch fragment calls.
    fun setFaceSelectListener(listener: FaceSelectListener?) = setSelectionListener(listener)

    fun init() = setupGuideView()

    fun onZoomChanged(pinchZoomController: PinchZoomController) = scaleGuideBounds(pinchZoomController)

    /** A seek moves to another frame: the guide tooltip of the old frame goes away. */
    fun onSeek() = hideTooltip()

    fun setGuideVisible(visible: Boolean) = setGuideVisibility(if (visible) View.VISIBLE else View.GONE)

    /** Detection failed: the no-face tooltip takes the guide's place. */
    fun showFailGuide() {
        allowNoFaceTooltip()
        showNoFaceTooltip()
    }

    interface FaceSelectListener {
        fun onFaceSelected(uniqueId: Int)
    }
}
