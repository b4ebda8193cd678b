/*
 * Hosts the video edit preview. It places a VideoEditRenderView in the inflated layout and feeds a
 * video Uri into VideoInputManager through a Surface over that view's input texture. Player
 * callbacks drive rendering: the first frame starts it, and size reports are cached and handed to
 * the view and a one-shot load callback once the surface is ready. While an export is being
 * canceled, startRender is deferred through renderPending and resumed by the export's cancel
 * callback. Playback, scale and translation are pushed to videoEditScopeViewModel, which must be
 * assigned before onResume, onPause or startRender run.
 */
package com.linecorp.sodacam.android.edit.view.video

import android.content.Context
import android.location.Location
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.linecorp.sodacam.android.edit.video.VideoInputManager
import com.linecorp.sodacam.android.edit.view.EditRenderLayout
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListController
import com.linecorp.sodacam.android.renderer.VideoRenderer
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable
import unnamed.EditContent
import unnamed.EglCore
import unnamed.HandlerUtils as MainThreadPoster

class VideoEditRenderLayout(context: Context) : EditRenderLayout(context) {
    override val renderView: VideoEditRenderView = VideoEditRenderView(context)
    val videoInputManager = VideoInputManager()
    var uri: Uri? = null
    private var surface: Surface? = null

    /**
     * Load callback from setSource; dispatchVideoSize invokes it once and then clears it, so later
     * size changes only reach the render view.
     */
    private var onLoaded: ((width: Int, height: Int) -> Unit)? = null

    /**
     * Set after the first rendered frame so the first-frame callback calls startRender(false) only
     * once; later frames only call onFrameRendered.
     */
    private var firstFrameRendered = false

    var videoWidth: Int = 0
        private set
    var videoHeight: Int = 0
        private set

    var mute = false
    var muteTooltip: View? = null

    /**
     * Installed as the renderer's redraw callback in startRender, so each redraw schedules a sync
     * of the renderer timestamp to the player position.
     */
    private val syncRunnable = Runnable {
        postEditInput()
    }

    private val attachInputRunnable = Runnable {
        attachInputToRenderer()
    }

    private val disposables = CompositeDisposable()

    lateinit var videoEditScopeViewModel: VideoEditScopeViewModel

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.edit_render_layout, this, true)
        setupViews(rootView)
        videoInputManager.setListener(object : VideoInputManager.PlaybackListener {
            override fun onRenderedFirstFrame() {
                if (!firstFrameRendered) {
                    startRender(false)
                    firstFrameRendered = true
                }
                onFrameRendered()
            }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                // Example: with 1920x1080 known, a 0x0 report returns early and keeps the size. A
                // 1280x720 report replaces it, but it is dispatched here only if the renderer's
                // surface is ready; otherwise applySizeAndRun dispatches it later.
                if (width != videoWidth || height != videoHeight) {
                    if (width == 0 && height == 0 && videoWidth > 0 && videoHeight > 0) {
                        // keep the known size when a zero size is reported
                        return
                    }
                    videoWidth = width
                    videoHeight = height
                    if (renderView.getRenderer().isSurfaceReady()) {
                        dispatchVideoSize(width, height)
                    }
                }
            }
        })

        // On pinch zoom, the view's current image bounds are pushed to the renderer so the video
        // is drawn into the zoomed area.
        renderView.setOnPinchZoomListener {
            val vc = renderView.getRenderer()
            val bounds = it.getImageBound(null)
            vc.updateTouchRectForImage(bounds)
        }
    }

    /**
     * Wraps the runnable so that a size learned before the surface was ready is dispatched before
     * the runnable runs.
     */
    override fun setSurfaceCallback(galleryController: GalleryListController, runnable: Runnable) {
        super.setSurfaceCallback(
            galleryController,
            { applySizeAndRun(runnable) })
    }

    private fun applySizeAndRun(runnable: Runnable) {
        if (videoWidth > 0 && videoHeight > 0) {
            dispatchVideoSize(videoWidth, videoHeight)
        }
        runnable.run()
    }

    override fun onResume() {
        // Resumes rendering and plays only if the view model does not report a paused state.
        startRender(!videoEditScopeViewModel.isPaused)
    }

    override fun onPause() {
        super.onPause()
        // Drops a queued timestamp sync and reports playback as stopped.
        MainThreadPoster.cancel(attachInputRunnable)
        videoEditScopeViewModel.emitIsPlaying(false)
    }

    private var renderPending = false
    fun pauseEditing(pauseRender: Boolean) {
        // canceling takes the result of cancel(); while it is true, startRender defers to
        // pauseRenderer instead of rendering.
        canceling = videoEditScopeViewModel.disposables.cancel()
        if (pauseRender) renderView.editRenderer.isRenderPending = true
    }

    private fun pauseRenderer() {
        renderView.editRenderer.isRenderPending = false
        // renderPending records that startRender was skipped, so the cancel callback in
        // exportVideo restarts rendering with playback.
        renderPending = true
    }

    fun setVideoPausedByUser(isPausedByUser: Boolean) {
        renderView.setVideoPausedByUser(isPausedByUser)
    }

    var canceling = false
    override fun applyRenderTransform(scale: Float, translateY: Float, topMargin: Int, bottomMargin: Int, applyRenderMargin: Boolean) {
        super.applyRenderTransform(scale, translateY, topMargin, bottomMargin, applyRenderMargin)
        // After the base transform, scale and vertical translation are published so view model
        // observers follow the preview's placement.
        videoEditScopeViewModel.emitScale(scale)
        videoEditScopeViewModel.emitTranslationY(translateY)
    }

    fun resetMuteTooltipTimer() {
        MainThreadPoster.cancel(hideToolTipTask)
        MainThreadPoster.postDelayed(hideToolTipTask, 3_000)
    }

    private val hideToolTipTask = Runnable {
        hideMuteTooltip()
    }

    private fun hideMuteTooltip() {
        muteTooltip?.visibility = GONE
    }

    fun setSource(uri: Uri, playWhenReady: Boolean, onLoaded: (width: Int, height: Int) -> Unit) {
        this.uri = uri
        this.onLoaded = onLoaded
        // The Surface wraps the render view's input texture, so decoded frames go to the renderer;
        // the input is prepared unmuted and later, through prepareInput.
        surface?.release()
        surface = Surface(renderView.inputSurfaceTexture)
        prepareInput(surface!!, uri, false, playWhenReady)
    }

    fun applyMute(mute: Boolean) {
        this.mute = mute
        // The flag is kept in mute so that a re-prepare in startRender reuses it; muting also
        // shows the tooltip.
        videoInputManager.setMuted(mute)
        if (mute) {
            showMuteTooltip()
        }
    }

    /** Where the style's text tooltip is shown (the layout's style_edit_tooltip_container). */
    @JvmName("applyStyleTextTooltipContainer")
    private fun setStyleTextTooltipContainer(container: FrameLayout?) {
        styleTextTooltipContainer = container
    }

    private fun setupViews(view: View) {
        setStyleTextTooltipContainer(view.findViewById(R.id.style_edit_tooltip_container))

        muteTooltip = view.findViewById(R.id.video_edit_mute_tooltip)

        // add videoEditRenderView as layout center
        var layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
        renderView.layoutParams = layoutParams
        // renderView fills renderer_layout and is centered in it.
        view.findViewById<ViewGroup>(R.id.renderer_layout)!!.addView(renderView)

        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER
    }

    fun exportVideo(
        uri: Uri,
        srcLocation: Location?,
        editContent: EditContent,
        videoWidth: Int,
        videoHeight: Int,
        eglCore: EglCore?,
        mute: Boolean,
        onFinished: (GalleryItem) -> Unit,
        onCanceled: () -> Unit,
        onProgress: (Float) -> Unit
    ) {
        // Before the new export starts, the renderer is resumed and any running export is
        // canceled; the current audio-setting state is passed along with the export.
        renderView.getRenderer().resumeRendering()
        videoEditScopeViewModel.disposables.cancel()
        videoEditScopeViewModel.disposables.export(
            uri,
            srcLocation,
            editContent,
            videoWidth,
            videoHeight,
            eglCore,
            mute,
            videoEditScopeViewModel.isAudioSettingOn,
            onFinished,
            {
                // The flag is cleared first so the startRender(true) below is not deferred again.
                canceling = false
                onCanceled()
                if (renderPending) {
                    startRender(true)
                }
            },
            onProgress
        )
    }

    val eglCore: EglCore?
        get() = renderView.editRenderer.getGlCore()

    private fun postEditInput() {
        // The timestamp update runs later on the main thread through MainThreadPoster, not inside
        // the caller.
        MainThreadPoster.cancel(attachInputRunnable)
        MainThreadPoster.post(attachInputRunnable)
    }

    /**
     * Sets the renderer's current timestamp in microseconds to the player position; a renderer
     * that is not a VideoRenderer is skipped.
     */
    private fun attachInputToRenderer() {
        (renderView.editRenderer as? VideoRenderer)?.setCurrentTimestampUs(videoInputManager.getPosition() * 1000L)
    }

    fun startRender(playWhenReady: Boolean) {
        if (canceling) {
            // rendering resumes once canceling finishes
            pauseRenderer()
            return
        }
        // super.onResume runs only when rendering is not deferred.
        super.onResume()
        renderPending = false

        val surface = this.surface
        val uri = this.uri
        // If the player was released but the source and surface are known, it is prepared again
        // with the current mute flag; this path returns before the redraw callback is set.
        if (videoInputManager.isReleased() && uri != null && surface != null) {
            // input was released, prepare it again
            prepareInput(surface, uri, mute, playWhenReady)
            return
        }

        val renderer = renderView.editRenderer
        (renderer as? VideoRenderer)?.setRedrawCallback(syncRunnable)
        postEditInput()
        if (playWhenReady) {
            videoInputManager.play()
        }
        // Reports playing exactly when playback was requested.
        videoEditScopeViewModel.emitIsPlaying(playWhenReady)
    }

    fun showMuteTooltip() {
        // Cancelling first restarts the 3-second hide timer on repeated calls. For example, a
        // second call 2 s after the first keeps the tooltip visible until 3 s after that second
        // call.
        MainThreadPoster.cancel(hideToolTipTask)
        muteTooltip?.visibility = VISIBLE
        MainThreadPoster.postDelayed(hideToolTipTask, 3_000)
    }

    fun setShowOriginal(showOriginal: Boolean) {
        val videoRenderer = renderView.editRenderer as? VideoRenderer
        // showOriginal is passed as the distortion-active state of a VideoRenderer; other
        // renderers are left alone.
        videoRenderer?.setDistortionActive(showOriginal)
    }

    fun prepareInput(surface: Surface, uri: Uri, mute: Boolean, playWhenReady: Boolean) {
        // Preparation is posted, so it runs after the current main-thread work and not within this
        // call.
        MainThreadPoster.post { initInput(surface, uri, mute, playWhenReady) }
    }

    private fun initInput(surface: Surface, uri: Uri, mute: Boolean, playWhenReady: Boolean) {
        videoInputManager.prepare(context, surface, uri, mute, playWhenReady)
    }

    fun releaseInput() {
        // Removes a queued sync before releasing the player; startRender later re-prepares from
        // the saved uri and surface.
        MainThreadPoster.cancel(attachInputRunnable)
        videoInputManager.release()
    }

    private fun dispatchVideoSize(width: Int, height: Int) {
        // onLoaded fires only for the first dispatched size because it is cleared right after; the
        // render view receives every dispatched size.
        onLoaded?.invoke(width, height)
        onLoaded = null
        renderView.setVideoSize(width, height)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the player and its surface when the layout leaves the window.
        videoInputManager.release()
        surface?.release()
        surface = null
        disposables.dispose()
    }

    /**
     * Seeks the player back to a stored position in milliseconds.
     */
    fun restorePosition(position: Long) {
        videoInputManager.seekTo(position.toFloat())
    }

    /**
     * Clears what was learned from the previous video, so the next one starts rendering on its
     * first frame and dispatches its own size.
     */
    fun reset() {
        firstFrameRendered = false
        videoWidth = 0
        videoHeight = 0
    }

    /**
     * Each rendered frame reports the current video size to the scope view model's size stream.
     */
    private fun onFrameRendered() {
        videoEditScopeViewModel.emitSize(videoWidth, videoHeight)
    }

    /**
     * Readies the preview for an edit panel (guess: the edit starts from the fitted, unzoomed
     * preview with no touch strokes left over).
     */
    fun prepareEditMode() {
        resetZoom()
        clearTouch()
    }

    /** Initialized once the video's first frame was rendered (reset clears it for the next video). */
    fun isInitialized(): Boolean = firstFrameRendered
}
