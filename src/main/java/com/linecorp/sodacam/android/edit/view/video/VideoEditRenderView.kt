/*
 * Renders the edited video. It owns a VideoRenderer whose handler decides whether the body-beauty
 * scene is drawn, turns renderer size changes into image bounds, and forwards the renderer's size
 * stream to the shared VideoEditScopeViewModel's seek subject. Its context must be a
 * FragmentActivity, because both view models are fetched from it lazily on first use.
 */
package com.linecorp.sodacam.android.edit.view.video

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.view.WindowManager
import androidx.core.util.Pair
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.camera.widget.PinchZoomController
import com.linecorp.sodacam.android.edit.EditModeType
import com.linecorp.sodacam.android.edit.body.EditBodyBeautyListViewModel
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.renderer.AbstractRenderer
import com.linecorp.sodacam.android.renderer.BaseRenderer
import com.linecorp.sodacam.android.renderer.VideoRenderer
import unnamed.RxUtils

class VideoEditRenderView(context: Context) : EditRenderView(context) {
    private val bodyBeautyViewModel by lazy { ViewModelProvider(context as FragmentActivity).get(EditBodyBeautyListViewModel::class.java) }

    private val videoEditScopeViewModel by lazy { ViewModelProvider(context as FragmentActivity).get(VideoEditScopeViewModel::class.java) }

    override val editRenderer: VideoRenderer = VideoRenderer(
        context,
        object : SodaKuruEngineEventListener.ProcessHandler {
            override fun getLoadedStickerId() = this@VideoEditRenderView.editRenderer.getStickerEngineId()

            override fun needRenderBodyBeautifyScene(): Boolean {
                // Example: in BEAUTY_TOUCH_VIDEO mode while not editing, the scene is skipped.
                // Otherwise it is drawn if any body-beauty item is checked or the mode is
                // BODY_BEAUTY_VIDEO.
                return if (videoEditScopeViewModel.editMode == EditModeType.BEAUTY_TOUCH_VIDEO && !videoEditScopeViewModel.isEditing) {
                    false
                } else {
                    bodyBeautyViewModel.hasAnyChecked() || videoEditScopeViewModel.editMode == EditModeType.BODY_BEAUTY_VIDEO
                }
            }
        })

    init {
        editRenderer.initRenderComponents()
        editRenderer.sizeChangeListener = { applyImageBounds(it) }
        // The subscription is added to the renderer's disposables, so disposing those ends it.
        RxUtils.addTo(
            editRenderer.getSizeObservable()
                .subscribe {
                    publishPair(it)
                },
            editRenderer.disposables
        )
    }

    override fun getRenderer(): BaseRenderer = editRenderer

    val inputSurfaceTexture: SurfaceTexture
        get() = editRenderer.getOutputTexture()

    fun setVideoSize(width: Int, height: Int) {
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The renderer receives the video size, this view's current size and the display rotation.
        val rotation = manager.defaultDisplay.rotation
        editRenderer.setVideoSize(
            width, height, this.width,
            this.height, rotation
        )
    }

    fun setVideoPausedByUser(isPausedByUser: Boolean) {
        editRenderer.setRenderingEnabled(isPausedByUser)
    }

    val viewportRect: Rect
        get() = editRenderer.getImageRect()

    private fun applyImageBounds(screenTextureRect: RectF) {
        setImageBounds(screenTextureRect)
    }

    private fun publishPair(it: Pair<Int, Int>) {
        videoEditScopeViewModel.seekSubject.onNext(it)
    }

    /** Zoom listeners, each wrapped as an outer-matrix listener of the pinch zoom. */
    private val zoomListeners = HashMap<PinchZoomController.OnZoomChangeListener, PinchZoomController.OuterMatrixChangedListener>()

    fun addZoomListener(listener: PinchZoomController.OnZoomChangeListener) {
        if (zoomListeners.containsKey(listener)) return
        val wrapper = PinchZoomController.OuterMatrixChangedListener { listener.onZoomChanged(it) }
        zoomListeners[listener] = wrapper
        addOuterMatrixChangedListener(wrapper)
    }

    fun removeZoomListener(listener: PinchZoomController.OnZoomChangeListener) {
        zoomListeners.remove(listener)?.let { removeOuterMatrixChangedListener(it) }
    }

    /** Off, touches on the preview reach neither the touch listeners nor the pinch zoom. */
    fun setGestureEnabled(enabled: Boolean) {
        setLocked(!enabled)
    }

    fun videoRenderer(): VideoRenderer = editRenderer

    /** Called with the zoom controller on every pinch-zoom change. */
    fun setOnPinchZoomListener(listener: (PinchZoomController) -> Unit) {
        addOuterMatrixChangedListener { listener(it) }
    }

    /** The user stopped playback (a seek): the renderer redraws the sought frames on its own. */
    fun pauseRenderer() = setVideoPausedByUser(true)

    /** Back to the unzoomed preview. */
    fun resetZoom() = resetTransform()

    /** Leaving retouch: the preview returns to its unzoomed state. */
    fun resetPreview() = resetTransform()

    /** Animates the preview's zoom matrix to the given one. */
    fun animateMatrix(matrix: android.graphics.Matrix, durationMs: Long) = animateTransform(matrix, durationMs)
}
