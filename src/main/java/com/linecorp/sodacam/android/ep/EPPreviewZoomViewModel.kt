package com.linecorp.sodacam.android.ep

import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.camera.widget.PinchZoomController
import com.linecorp.sodacam.android.camera.widget.PinchZoomTextureView
import com.linecorp.sodacam.android.ep.photo.EPPageViewModel
import com.fendezo.baobab.editor.image.ImageEditor
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The zoom state of the photo editor's preview, shared by the editor screen and its feature pages
 * (activity-scoped). The editor hands it the preview texture view once the image is loaded (init);
 * from then on the preview is ready, every pinch-zoom matrix change updates the zoomed state, the
 * scale text and the preview-update stream, and touches on the preview drive the compare (press
 * and hold shows the original) and fullscreen (a tap hides the bars) states.
 */
class EPPreviewZoomViewModel : ViewModel() {
    private var previewViewRef: WeakReference<PinchZoomTextureView>? = null
    private var editor: ImageEditor? = null

    private var imageSize: Size? = null
    private var viewSize: Size? = null

    private val previewReadyFlow = MutableStateFlow(false)
    /** True once the editor has loaded its image into the preview. */
    val previewReady: StateFlow<Boolean> = previewReadyFlow.asStateFlow()

    private val zoomedFlow = MutableStateFlow(false)
    private val fullScreenFlow = MutableStateFlow(false)
    private val compareFlow = MutableStateFlow(false)
    private val pinchZoomEnabledFlow = MutableStateFlow(true)

    /** Scale text events: whether the scale text shows, and the text (for example "150%"). */
    private val zoomEventFlow = MutableSharedFlow<Pair<Boolean, CharSequence>>(extraBufferCapacity = 16)
    private val previewUpdateFlow = MutableSharedFlow<Float>(extraBufferCapacity = 16)

    /** The maximum scale the view had before pinch zoom was switched off. */
    private var savedMaxScale: Float? = null

    private var touchDownTime = 0L
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var touchMoved = false

    fun init(imageEditor: ImageEditor, textureView: PinchZoomTextureView, imageSize: Size) {
        editor = imageEditor
        previewViewRef = WeakReference(textureView)
        this.imageSize = imageSize
        viewSize = Size(textureView.width, textureView.height)
        applyPinchZoomEnabled(textureView, pinchZoomEnabledFlow.value)
        previewReadyFlow.value = true
    }

    fun setImageSize(size: Size) {
        imageSize = size
    }

    /** The size of the image the preview shows, once known. */
    fun getOriginalImageSize(): Size? = imageSize

    /**
     * Records the size the preview renders at; true when a different size was recorded before, so
     * the caller resets the zoom for the new size.
     */
    fun setViewSize(size: Size): Boolean {
        val old = viewSize
        viewSize = size
        return old != null && old != size
    }

    fun zoomedState(): StateFlow<Boolean> = zoomedFlow.asStateFlow()

    fun getFullScreenFlow(): StateFlow<Boolean> = fullScreenFlow.asStateFlow()

    fun getCompareFlow(): StateFlow<Boolean> = compareFlow.asStateFlow()

    fun getZoomEventFlow(): Flow<Pair<Boolean, CharSequence>> = zoomEventFlow.asSharedFlow()

    /** The current preview scale, each time the pinch-zoom matrix changes. */
    fun getPreviewUpdateFlow(): Flow<Float> = previewUpdateFlow.asSharedFlow()

    /** Saving waits until the preview shows the loaded image. */
    fun isSaveEnabled(): StateFlow<Boolean> = previewReady

    fun onOuterMatrixChanged(controller: PinchZoomController, useAutoCenterMode: Boolean) {
        controller.setAutoCenterMode(useAutoCenterMode)
        val scale = controller.currentScale
        zoomedFlow.value = abs(scale - 1f) > ZOOM_EPSILON
        zoomEventFlow.tryEmit(true to scaleText(scale))
        previewUpdateFlow.tryEmit(scale)
    }

    /** Shows the scale text for the unzoomed preview (100%). */
    fun showScaleDefault() {
        zoomEventFlow.tryEmit(true to scaleText(1f))
    }

    /** Switches pinch zoom of the preview off (the maximum scale is held at 1) or back on. */
    fun setPinchZoomEnabled(enabled: Boolean) {
        pinchZoomEnabledFlow.value = enabled
        previewViewRef?.get()?.let { applyPinchZoomEnabled(it, enabled) }
    }

    private fun applyPinchZoomEnabled(view: PinchZoomTextureView, enabled: Boolean) {
        if (enabled) {
            savedMaxScale?.let { view.maxScale = it }
            savedMaxScale = null
        } else {
            if (savedMaxScale == null) savedMaxScale = view.maxScale
            view.maxScale = 1f
        }
    }

    /** Returns the preview to its unzoomed transform, then runs onReady. */
    fun resetZoom(onReady: (() -> Unit)? = null) {
        val view = previewViewRef?.get()
        if (view == null) {
            zoomedFlow.value = false
            onReady?.invoke()
            return
        }
        view.post {
            view.resetTransform()
            zoomedFlow.value = false
            onReady?.invoke()
        }
    }

    /**
     * After a render-mode switch: keeps the current zoom on the given preview when keepZoom is
     * set (the render info only confirms the frame was drawn), otherwise returns to the unzoomed
     * transform.
     */
    fun restoreZoom(keepZoom: Boolean, renderInfo: Any, textureView: PinchZoomTextureView) {
        previewViewRef = WeakReference(textureView)
        if (keepZoom) {
            zoomedFlow.value = true
            previewUpdateFlow.tryEmit(textureView.scaleX)
        } else {
            resetZoom()
        }
    }

    /** A change of the auto mode lays the image out anew, so the zoom starts over. */
    fun onAutoModeChanged() {
        resetZoom()
    }

    /**
     * A press held still for COMPARE_DELAY_MS with one finger shows the original until it is
     * released; a short tap without movement toggles fullscreen. The page view model is where the
     * current content is read; while a feature page is open, taps do not toggle fullscreen.
     */
    fun onTouch(event: MotionEvent, controller: PinchZoomController, pageViewModel: EPPageViewModel) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = SystemClock.uptimeMillis()
                touchDownX = event.x
                touchDownY = event.y
                touchMoved = false
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                touchMoved = true
                compareFlow.value = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(event.x - touchDownX) > TOUCH_SLOP || abs(event.y - touchDownY) > TOUCH_SLOP) {
                    touchMoved = true
                    compareFlow.value = false
                } else if (!touchMoved && event.pointerCount == 1 &&
                    SystemClock.uptimeMillis() - touchDownTime >= COMPARE_DELAY_MS
                ) {
                    compareFlow.value = true
                }
            }
            MotionEvent.ACTION_UP -> {
                val held = SystemClock.uptimeMillis() - touchDownTime
                if (!touchMoved && held < COMPARE_DELAY_MS && pageViewModel.content.isNone) {
                    fullScreenFlow.value = !fullScreenFlow.value
                }
                compareFlow.value = false
            }
            MotionEvent.ACTION_CANCEL -> compareFlow.value = false
        }
        zoomedFlow.value = abs(controller.currentScale - 1f) > ZOOM_EPSILON
    }

    override fun onCleared() {
        previewViewRef = null
        editor = null
    }

    private fun scaleText(scale: Float): CharSequence = "${(scale * 100).roundToInt()}%"

    companion object {
        private const val ZOOM_EPSILON = 0.01f
        private const val TOUCH_SLOP = 16f
        private const val COMPARE_DELAY_MS = 300L
    }
}
