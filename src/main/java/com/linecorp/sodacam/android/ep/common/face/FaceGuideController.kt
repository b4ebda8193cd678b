/*
 * Connects the face guide overlay to the photo preview so faces can be picked and focused. On
 * construction it passes the preview's clip rect and bounds to the layout and installs a selection
 * listener that forwards selection, focus and face-list changes with normalized indices, shows
 * tooltips by face count, and zooms the preview onto a face the user picks. Touches reach it only
 * between onStart and onStop, while its listener sits in the texture view's chain. While the
 * layout is visible, each event goes first to a gesture detector that dismisses the tooltip on
 * touch-down, then to the face guide view. Showing and hiding the guide also shows and hides the
 * banner container.
 */
package com.linecorp.sodacam.android.ep.common.face

import android.graphics.Matrix
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.linecorp.sodacam.android.ep.photo.PhotoEditView
import com.fendezo.soda.android.R
import unnamed.EventSignal
import unnamed.FaceGuideListener
import unnamed.EditPhotoUiHandler as LifecycleComponent
import unnamed.MatrixPool3 as MatrixPool

class FaceGuideController constructor(
	private val faceGuideLayout: FaceGuideLayout,
	private val bannerContainer: FrameLayout,
	private val content: FaceDetectContent,
	private val faceGuideListener: FaceGuideListener,
	private val previewProvider: PhotoEditView,
) : LifecycleComponent {

	private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
		override fun onDown(e: MotionEvent): Boolean {
			dismissTooltip()
			return super.onDown(e)
		}

		override fun onDoubleTap(e: MotionEvent): Boolean {
			return true
		}
	}

	private val touchListener = View.OnTouchListener { v, event ->
		onTouch(v, event)
	}

	/**
	 * Built lazily, so the detector is only created on the first touch event.
	 */
	private val gestureDetector by lazy { createGestureDetector() }

	private fun createGestureDetector(): GestureDetector {
		return GestureDetector(faceGuideLayout.context, GestureListener())
	}

	init {
		faceGuideLayout.setImageBounds(previewProvider.clipRect)
		faceGuideLayout.setPreviewBounds(previewProvider.bounds)
		faceGuideLayout.faceGuideView.setUseCachedIndex(true)
		faceGuideLayout.faceGuideView.listener = (object : BaobabFaceGuideView.SelectionListener {

			override fun onFaceDeselected(index: Int, byUser: Boolean) {
				faceGuideListener.onSelected(faceGuideLayout.getFaceIndex(index), false)
			}

			override fun onFaceCountChanged(count: Int) {
				faceGuideListener.onFaceListChanged(faceGuideLayout.getSortedTrackIdList())

				// More than one face shows the mode's own text and returns, so the no-face check
				// is skipped: a count of 2 in BEAUTY shows the beauty multi-face text, a count of
				// 0 shows the no-face text, and a count of 1 shows nothing.
				if (count > 1 && content.needMultiFaceBanner) {
					showTooltip(content.textResId)
					return
				}

				if (count == 0) {
					showTooltip(R.string.edit_hdskin_noface)
				}
			}

			override fun onFaceSelected(index: Int, byUser: Boolean) {
				faceGuideListener.onSelected(faceGuideLayout.getFaceIndex(index), true)
				val selected = byUser
				faceGuideListener.onFocusChanged(faceGuideLayout.getFaceIndex(index), selected)
				// A selection that does not come from the user still notifies the listener, with
				// focus false, but leaves the preview where it is.
				if (selected.not()) return

				// bounds 이동
				val drawableMatrix = MatrixPool.obtain()
				val faceBoundsMatrix = MatrixPool.obtain()
				val faceRect = faceGuideLayout.faceGuideView.getFaceRect(index)
				// Clamping keeps the zoom target inside the image, so the preview never centers on
				// empty space beyond its edges.
				faceGuideLayout.faceGuideView.clampToImageBounds(faceRect)
				val previewBounds = previewProvider.bounds
				val viewRect = RectF(
						0f, 0f,
						previewBounds.width().toFloat(), previewBounds.height().toFloat())

				previewProvider.textureView.controller.getMatrix(drawableMatrix)
				// CENTER scales the face rect uniformly to fit the whole preview and centers it;
				// preConcat makes the texture's current matrix apply first and this face-to-view
				// mapping second.
				faceBoundsMatrix.setRectToRect(faceRect, viewRect, Matrix.ScaleToFit.CENTER)
				faceBoundsMatrix.preConcat(drawableMatrix)

				previewProvider.textureView.animateTransform(faceBoundsMatrix, 300L)
				MatrixPool.recycle(drawableMatrix)
				MatrixPool.recycle(faceBoundsMatrix)
			}
		})
	}

	/**
	 * Always returns false, so the event still reaches the texture view's other touch listeners.
	 */
	private fun onTouch(v: View, event: MotionEvent): Boolean {
		if (faceGuideLayout.visibility == View.VISIBLE) {
			gestureDetector.onTouchEvent(event)
			faceGuideLayout.faceGuideView.onTouchEvent(event)
		}
		return false
	}

	fun hideFaceGuide() {
		faceGuideLayout.hideFaceGuide()
		bannerContainer.visibility = View.GONE
	}

	private fun showTooltip(@StringRes messageId: Int) {
		faceGuideLayout.textTooltip?.showResource(messageId)
	}

	private fun hideTooltip() {
		faceGuideLayout.textTooltip?.hide()
	}

	fun dismissTooltip() {
		hideTooltip()
	}

	/**
	 * Returns a new rect filled by the face guide view from a point and a radius.
	 */
	fun getFaceBounds(x: Float, y: Float, radius: Int): RectF {
		return RectF().also {
			faceGuideLayout.faceGuideView.computeFaceRectInView(x, y, radius, it)
		}
	}

	/**
	 * Inserts at index 1 of the texture view's listener chain; onStop removes this same instance,
	 * so the two calls must stay paired.
	 */
	override fun onStart() {
		previewProvider.textureView.insertTouchListener(1, touchListener)
	}

	override fun onStop() {
		previewProvider.textureView.removeTouchListener(touchListener)
	}

	/** Hides the guide (the user is now editing by hand). */
	fun hideGuide() = hideFaceGuide()

	/** A slider drag starts: the guide makes room for the preview. */
	fun onAdjustStart() = hideFaceGuide()

	fun setFaceData(faceData: EventSignal){
		faceGuideLayout.setFaceData(faceData)
	}

	/** The makeup screen's name for setFaceData. */
	fun setFaceDetectResult(faceData: EventSignal) = setFaceData(faceData)

	/** A touch on the screen's seek bar dismisses the guide's tooltip. */
	fun onSeekBarTouch() = dismissTooltip()

	fun showFaceGuide() {
		faceGuideLayout.showFaceGuide()
		bannerContainer.visibility = View.VISIBLE
	}

	override fun setImageBounds(imageBounds: RectF) {
		faceGuideLayout.setImageBounds(imageBounds)
	}

	/**
	 * Release only hides the tooltip; the texture view's touch listener is removed in onStop.
	 */
	override fun release() {
		faceGuideLayout.textTooltip?.hide()
	}
}
