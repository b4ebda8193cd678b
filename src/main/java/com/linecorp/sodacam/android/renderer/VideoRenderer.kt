/*
 * Renders decoded video frames from a manually updated preview texture into the window surface.
 * Each frame passes through a texture transform, face tracking or downscaled detection, the
 * engine's video draw, a viewport pass and an optional vertical flip. drawFrame is the per-frame
 * path and needs two things first: onFirstSurfaceCreated must have prepared the texture and
 * initialized the engine renderer, and setVideoSize must have given a non-zero size. Flags written
 * by setters choose which steps drawFrame takes, and several setters move their work onto the
 * render thread. Face-tracking results and output buffer sizes are published through RxJava
 * subjects.
 */
package com.linecorp.sodacam.android.renderer

import android.content.Context
import android.graphics.PointF
import android.graphics.SurfaceTexture
import android.view.Surface

import androidx.core.util.Pair

import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import com.linecorp.kale.android.filter.oasis.filter.ScaleDownAndCompressChannelFilter
import com.linecorp.kuru.CameraParam
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.SensetimeFaceClusteringWrapper
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.kuru.RenderInitParam
import com.linecorp.sodacam.android.purchase.PurchaseManager as SodaPurchaseManager

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import unnamed.CameraInputConfig
import unnamed.FlipFilter
import com.linecorp.kuru.impl.GroupFrameBuffer
import unnamed.PreviewTextureHolder
import unnamed.MainFilter as TransformFilter
import unnamed.FrameFilter as ViewportFilter

class VideoRenderer(context: Context?, processHandler: SodaKuruEngineEventListener.ProcessHandler) :
    AbstractRenderer(context, processHandler), SensetimeFaceClusteringWrapper.ClusteringKuruDetectCallback {

    /**
     * Turns the external preview texture into the first framebuffer texture of each frame. It is
     * created in initializeState and destroyed in destroy.
     */
    private var textureTransformFilter: TransformFilter? = null
    /**
     * Created lazily by getFlipFilter, only once drawFrame first finds flipEnabled set.
     */
    private var flipFilter: FlipFilter? = null

    /**
     * Downscales a frame for face detection. resizeOutput keeps its output size equal to
     * bufferWidth and bufferHeight.
     */
    private var scaleDownFilter: ScaleDownAndCompressChannelFilter? = null
    /**
     * Microsecond timestamp of the frame about to be drawn, set from outside and read once per
     * drawFrame.
     */
    private var frameTimestampUs: Long = 0
    /**
     * A frameTimestampUs below this value makes drawFrame reset the engine. Example: last
     * 2,000,000 and current 500,000 resets the engine, sets this to 0 and passes a delta of
     * 500,000.
     */
    private var lastTimestampUs: Long = 0
    /**
     * Sent to the engine as the active touch-distortion id before every tracked frame. It stays -1
     * until setTouchUniqueId is called.
     */
    private var touchUniqueId: Int = -1
    /**
     * Set on the render thread by onSurfaceChanged. While it is true, every drawFrame requests one
     * more render.
     */
    private var redrawPending = false
    /**
     * Set and cleared together with faceDetectRegistered by attachFaceClustering and
     * detachFaceClustering.
     */
    private var faceClusteringWrapper: SensetimeFaceClusteringWrapper? = null
    private var faceDetectRegistered = false
    private var faceDetectOnce = false
    /**
     * Run after every requestRender and requestRenderThen, so an outside listener knows a render
     * was asked for.
     */
    private var redrawCallback: Runnable? = null
    private var trackUntilReliable = false
    /**
     * Redraws the last rendered texture in place of a full frame when drawFrame finds nothing new
     * to show. deferDraw sets it; clearDeferredDraw and setRenderingActive clear it.
     */
    private var deferredDraw: (() -> Unit)? = null
    /**
     * Records that setDistortionActive raised the engine's distortion force count, so deactivation
     * lowers it only once.
     */
    private var distortionForced: Boolean = false
    /**
     * Keeps the latest unique face list so getFaceResults can read it at any time.
     */
    private val faceResultSubject = BehaviorSubject.create<List<*>>()
    /**
     * Emits the output buffer size after every drawFrame that gets past its readiness check and
     * its early return.
     */
    private val sizeSubject = PublishSubject.create<Pair<Int, Int>>()

    /**
     * When true, drawFrame forces a texture update each frame, resizeOutput skips its width cap,
     * and the flag is passed to the engine's render mode.
     */
    private var forceRender2: Boolean = false
    /**
     * When false, frames are still drawn but the window surface is not swapped, so nothing new
     * appears on screen.
     */
    private var captureEnabled: Boolean = true
    /**
     * Read only by drawFrame's test for running the deferred draw.
     */
    private var renderingEnabled: Boolean = true
    private var flipEnabled: Boolean = false

    /**
     * Video size from setVideoSize. drawFrame renders nothing while either value is 0.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    override val engineMode: Mode get() = Mode.VIDEO

    override val isFrontCamera: Boolean get() {
        return false
    }

    override val isMirrored: Boolean get() { return false }

    /**
     * Manual update means the texture image changes only when drawFrame calls updateIfAvailable or
     * forceUpdate, so updates follow the render order.
     */
    private val previewTexture = PreviewTextureHolder().apply {
        setManualUpdate(true)
    }

    override fun initRenderComponents() {
        super.initRenderComponents()
        // Light grey used by clearFrame behind every frame.
        setClearColor(0.93f, 0.93f, 0.93f, 1f)
    }

    override fun initialize() {
        // Returns early on repeat calls, so the filters are created only once.
        if (isInitialized()) return

        super.initialize()

        textureTransformFilter = TransformFilter().also { it.init() }
        auxFilter = ViewportFilter().also { it.init() }

        scaleDownFilter = ScaleDownAndCompressChannelFilter(true).also {
            it.init()
        }
    }

    override fun initSurfaceRender(surface: Surface?) {
        // Releases the texture tied to the old surface before the base class takes the new one.
        previewTexture.release()
        super.initSurfaceRender(surface)
    }

    override fun onSurfaceInitialized() {
        // Each new decoded frame calls requestRender through onSurfaceTextureFrame.
        previewTexture.prepare(true) { onSurfaceTextureFrame(this) }

        renderer.init(CameraParam.Mode.VIDEO, RenderInitParam.DEFAULT)

        // Sends the engine's face detection through applyScaleDownFilter, so the engine uses the
        // same downscale and readback as drawFrame.
        renderer.setFuncDetectFace { detectFaces(this, it) }

        // startWith(false) gives a first value right away. Each value is then mapped to the
        // purchase manager's current state, and distinctUntilChanged drops repeats. The change is
        // applied through runOnBeforeDraw, so the engine setting only changes between frames.
        disposables.add(
            SodaPurchaseManager.instance.observeSubscription()
                .startWith(false)
                .map { isPurchased(it) }
                .distinctUntilChanged()
                .subscribe { activated ->
                    renderer.runOnBeforeDraw {
                        setSubscriptionActivated(activated)
                    }
                })
    }

    /** The frame is drawn by drawFrame, which takes the place of the base class's wrapper. */
    override fun drawFrame2() = drawFrame()

    override fun drawFrame() {
        // When the surface is not ready or forced render is on, this returns before scheduling
        // redraws or emitting a size.
        if (!isSurfaceReady() || isResumePending()) return

        // The window surface's context must be current on this thread before any GL call below.
        getWindowSurface()?.let {
            if (!it.isCurrent())
                it.makeCurrent()
        }

        clearScreen()

        renderer.buildRenderChain(true, false)

        // Until setVideoSize gives a size, only redraw scheduling, first-render notice and size
        // emission run.
        if (videoWidth > 0 && videoHeight > 0) {
            if (isFirstRenderPending()) {
                renderer.kuruEngineWrapper.firstFrame()
            }

            // forceRender2 always updates the texture. Otherwise a new frame is used if one has
            // arrived. If none has arrived, face detection is off and rendering is disabled, the
            // deferred draw runs instead and the method returns. That return also skips redraw
            // scheduling, onFirstRenderEnd and the size emission.
            if (forceRender2) {
                previewTexture.forceUpdate()
            } else if (
                !previewTexture.updateIfAvailable() &&
                !faceDetectRegistered &&
                !faceDetectOnce &&
                !renderingEnabled
            ) {
                deferredDraw?.invoke()

                return
            }

            resizeOutput(videoWidth, videoHeight)

            renderer.runRenderExceptPost()

            // Each step takes the texture id returned by the step before it. drawBaseFrame gives
            // -1 when its filter is missing.
            var frameId = drawBaseFrame()

            val handler = getProcessHandler()
            // If the handler asks for the body-beautify scene, tracking is skipped and
            // drawVideoFrame gets the same flag.
            if (handler == null || !handler.needRenderBodyBeautifyScene()) {
                frameId = processFaceTracking(frameId)
            }

            renderer.kuruEngineWrapper.setRenderMode(false, forceRender2)
            // The timestamp is read once, so the comparison and the delta use the same value.
            val currentTimestampUs = frameTimestampUs
            frameId = if (currentTimestampUs >= lastTimestampUs) {
                drawVideoFrame(frameId, currentTimestampUs).also { lastTimestampUs = currentTimestampUs }
            } else {
                // Time went backwards, so the engine is reset and started again at its first frame
                // before the draw.
                renderer.kuruEngineWrapper.resetEx()
                renderer.kuruEngineWrapper.firstFrame()

                lastTimestampUs = 0
                drawVideoFrame(frameId, currentTimestampUs)
            }

            setFrameBufferId(frameId)

            auxFilter?.setImageRect(getImageRect())
            auxFilter?.onDraw(frameId, renderer.mGLCubeBuffer, renderer.mGLKuruTextureBuffer)
            // The flip pass draws the same texture flipped vertically, using the flip texture
            // buffer.
            if (flipEnabled) {
                val filter = getFlipFilter()
                filter.setImageRect(getImageRect(), 0)
                filter.setFlipVertical(true)
                filter.onDraw(frameId, renderer.mGLCubeBuffer, renderer.mGLTextureFlipBuffer)
            }

            if (captureEnabled) {
                getWindowSurface()?.swapBuffers()
            }

            // Queued after-effects run after the frame is presented.
            renderer.runAfterEffectQueue()
        }

        // Also runs when no video size is set yet.
        scheduleRedraw()

        finishFirstRender()

        sizeSubject.onNext(Pair(getViewWidth(), getViewHeight()))
    }

    private fun scheduleRedraw() {
        // The queued clearRedrawFlag clears the flag only if a render view listener exists.
        // Without one, a render is requested after every frame.
        if (redrawPending) {
            queueOnRenderThread { clearRedrawFlag(this@VideoRenderer) }
            requestRender()
        }
    }

    private fun drawBaseFrame(): Int {
        // Applies the preview texture's transform matrix so the external texture is shown with its
        // own orientation and crop.
        textureTransformFilter?.setTextureTransformMatrix(previewTexture.getTransformMatrix())

        return textureTransformFilter?.onDraw(previewTexture.getTextureId(), renderer.mGLCubeBuffer, renderer.mGLTextureBuffer)
            ?: -1
    }

    /**
     * Runs detection on the downscaled frame when no clustering is registered and faceDetectOnce
     * is off. In that case it returns the downscaled texture id, and the engine draw uses that
     * texture. Otherwise it returns the input id.
     */
    private fun processFaceTracking(frameId: Int): Int {
        if (!faceDetectRegistered && !faceDetectOnce) {
            return applyScaleDownFilter(frameId)
        }

        // If no wrapper is set, tracking is skipped and the frame id is returned unchanged.
        faceClusteringWrapper?.let { clusterWrapper ->
            val timestampMs = frameTimestampUs / 1_000.0

            val detectType = if (faceDetectOnce && !trackUntilReliable) {
                SensetimeFaceClusteringWrapper.SyncTrackFaceDetectType.FACE_DETECT_ONCE
            } else {
                SensetimeFaceClusteringWrapper.SyncTrackFaceDetectType.FACE_DETECT_UNTIL_RELIABLE
            }

            // The active touch-distortion id is set again before each tracking call.
            setTouchDistortionUniqueId(touchUniqueId)

            val trackResult = clusterWrapper.syncTrackResultAtTime(
                renderer.sodaKuruEngineParam.humanModel,
                frameId,
                timestampMs,
                detectType,
                getViewWidth(),
                getViewHeight(),
                renderer.kuruRenderChainWrapper.handle
            )

            trackResult?.let {
                it.uniqueFaceList.size

                // A null tracking result leaves the previous face list in place.
                faceResultSubject.onNext(it.uniqueFaceList)
            }
        }

        return frameId
    }

    /**
     * The delta is in microseconds. Example: 1,033,333 − 1,000,000 gives 33,333f.
     */
    private fun drawVideoFrame(frameId: Int, timestampUs: Long): Int {
        return renderer.drawVideoFrame(
            frameId,
            getViewWidth(),
            getViewHeight(),
            (timestampUs - lastTimestampUs).toFloat(),
            getProcessHandler()?.needRenderBodyBeautifyScene() == true
        )
    }

    /**
     * Draws the downscaled frame, then reads it back for detection. Returns -1 when the filter is
     * missing.
     */
    private fun applyScaleDownFilter(frameId: Int): Int {
        return scaleDownFilter?.let {
            val result = it.onDraw(frameId, renderer.mGLCubeBuffer, renderer.mGLKuruTextureBuffer)

            runPboFaceDetection()

            result
        } ?: -1
    }

    /**
     * Sets captureEnabled on the render thread. With the default useDeferredDraw it also drops any
     * pending deferred draw.
     */
    fun setRenderingActive(active: Boolean, useDeferredDraw: Boolean = true) {
        runOnRenderThread { applyRenderActive(useDeferredDraw, this, active) }
    }

    override fun destroy() {
        super.destroy()

        // Filters are destroyed after super.destroy. The frame buffer pool is cleared last.
        textureTransformFilter?.destroy()
        auxFilter?.destroy()
        scaleDownFilter?.destroy()
        previewTexture.release()
        effectHelper?.release()

        flipFilter?.destroy()
        GroupFrameBuffer.getInstance().clear()
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)
        val renderThread = getRenderThread()
        if (renderThread != null) {
            // markDirty runs on the render thread, so redrawPending only changes there. The next
            // drawFrame then requests a follow-up render.
            renderThread.enqueue { markDirty(this@VideoRenderer) }
        }
        requestRender()
    }

    override fun updateRotation(rotation: Int, flip: Int) {
        super.updateRotation(rotation, flip)
        // Recomputes the viewport for the current video size with the new rotation and flip.
        updateViewport(videoWidth, videoHeight, rotation, flip)
    }

    override fun requestRender() {
        super.requestRender()
        redrawCallback?.run()
    }

    override fun requestRenderAfter(afterRequestRender: Runnable) {
        super.requestRenderAfter(afterRequestRender)
        redrawCallback?.run()
    }

    // Called from onClustering
    override fun onNeedKuruDetectOnClustering(detectTextureID: Int) {
        // Texture ids of 0 or below, or a surface that is not ready, are ignored. Otherwise
        // detection runs, then the engine's face queues.
        if (isSurfaceReady() && detectTextureID > 0) {
            applyScaleDownFilter(detectTextureID)

            renderer.runFaceQueue()
            renderer.dequeAfterFaceQueue()
        }
    }

    private fun runPboFaceDetection() {
        // The readback result goes to the engine only when the buffer size is positive.
        val filter = scaleDownFilter ?: return

        val bufferPtr = filter.getBufferPtr()
        val bufferSize = filter.getBufferSize()

        val traceWidth = filter.imageWidth
        val traceHeight = filter.imageHeight

        if (bufferSize > 0) {
            renderer.pboFaceDectation(bufferPtr, traceWidth, traceHeight)
        }
    }

    fun setForceRender(v: Boolean) {
        forceRender2 = v
    }

    fun setFlipEnabled(v: Boolean) {
        flipEnabled = v
    }

    private fun getFlipFilter(): FlipFilter {
        if (flipFilter == null) {
            flipFilter = FlipFilter().also {
                it.init()
            }
        }

        return flipFilter!!
    }

    fun setRenderingEnabled(v: Boolean) {
        renderingEnabled = v
    }

    /** Clears the surface to the clear colour (call on the render thread), so no stale frame stays behind a still preview. */
    fun clearFrame() = clearScreen()

    fun clearDeferredDraw() {
        deferredDraw = null
    }

    fun deferDraw() {
        deferredDraw = { drawPendingFrame(this) }
    }

    /**
     * Posts to the render thread in async mode and runs inline otherwise. In async mode a render
     * thread must already exist.
     */
    fun runOnRenderThread(r: Runnable) {
        if (isAsyncRendering()) {
            getRenderThread()!!.post(r)
        } else {
            r.run()
        }
    }

    fun setTouchUniqueId(v: Int) {
        touchUniqueId = v
    }

    fun setTouchDistortionMode(v: KuruEngineWrapper.TouchDistortionMode) {
        renderer.kuruEngineWrapper.sceneRenderConfig.setTouchDistortionMode(v)
    }

    fun setDistortionBrushSize(v: Float) {
        renderer.kuruRenderChainWrapper?.setVideoFaceDistortionBrushSize(v)
    }

    fun getFaceCenter(index: Int): PointF? {
        return renderer.kuruRenderChainWrapper?.getFaceCenterOf(index)
    }

    fun getFaceRadius(index: Int): PointF? {
        return renderer.kuruRenderChainWrapper?.getFaceRadiusOf(index)
    }

    fun getUniqueIdByTrack(id: Int): Int {
        return renderer.kuruRenderChainWrapper?.getUniqueIdByTrackIdVideoDistortion(id) ?: -1
    }

    fun setTouchDistortionUniqueId(v: Int) {
        renderer.kuruEngineWrapper.sceneRenderConfig.setTouchDistortionActiveUniqueId(v)
    }

    fun getTouchDistortionMode(): KuruEngineWrapper.TouchDistortionMode {
        return renderer.kuruEngineWrapper.sceneRenderConfig.touchDistortionMode
    }

    fun undoFaceDistortion() {
        renderer.kuruRenderChainWrapper?.undoVideoFaceDistortion()
    }

    fun redoFaceDistortion() {
        renderer.kuruRenderChainWrapper?.redoVideoFaceDistortion()
    }

    fun showOriginFrame(show: Boolean) {
        renderer.kuruRenderChainWrapper?.showOriginFrameVideoDistortion(show)
    }

    fun getOutputTexture(): SurfaceTexture {
        // Throws if the preview texture has not been prepared.
        return previewTexture.getSurfaceTexture()!!
    }

    fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        // Stores the frame timestamp in the detection view model before the holder handles the
        // frame.
        renderer.detectionCtrl.viewModel.textureTimeStamp = surfaceTexture.timestamp
        previewTexture.onFrameAvailable(surfaceTexture)
    }

    fun getPreviewTexture(): SurfaceTexture {
        return previewTexture.getSurfaceTexture()!!
    }

    fun isUndoable(): Boolean {
        return renderer.kuruRenderChainWrapper?.isUndoableVideoFaceDistortion() ?: false
    }

    fun isRedoable(): Boolean {
        return renderer.kuruRenderChainWrapper?.isRedoableVideoFaceDistortion() ?: false
    }

    fun isTouchUpValid(): Boolean {
        return renderer.kuruRenderChainWrapper?.isTouchUpValidVideoFaceDistortion() ?: false
    }

    fun clearTouchUniforms() {
        renderer.kuruRenderChainWrapper.clearTouchUni()
    }

    /**
     * Unless forceRender2 is set, width is capped at getSurfaceWidth() and height is scaled to keep
     * the aspect ratio. Example: 1920×1080 with getSurfaceWidth() 1280 gives 1280×720
     * (1080·1280/1920, integer division). Filters are resized only when the base class reports a
     * change. This method always returns true.
     */
    override fun resizeOutput(width: Int, height: Int): Boolean {
        var targetWidth = width
        var targetHeight = height

        if (!forceRender2 && getSurfaceWidth() < targetWidth) {
            targetHeight = targetHeight * getSurfaceWidth() / targetWidth
            targetWidth = getSurfaceWidth()
        }

        if (super.resizeOutput(targetWidth, targetHeight)) {
            textureTransformFilter?.setScale(Pair(1f, 1f))
            textureTransformFilter?.onOutputSizeChanged(getViewWidth(), getViewHeight())

            scaleDownFilter?.onOutputSizeChanged(getViewWidth(), getViewHeight())
        }

        return true
    }

    fun setFaceDetectOnce(v: Boolean) {
        faceDetectOnce = v
    }

    fun setVideoSize(width: Int, height: Int, rotation: Int, flip: Int, orientation: Int) {
        // An unchanged size returns at once, so rotation, flip and orientation given with the same
        // size are not applied.
        if (width == this.videoWidth && height == this.videoHeight) return

        // Sets the decoder's output buffer size to match the new video size.
        previewTexture.getSurfaceTexture()?.setDefaultBufferSize(width, height)
        videoWidth = width
        videoHeight = height

        updateViewport(width, height, rotation, flip)

        val rot = CameraInputConfig.of(orientation, false, 0)

        renderer.setCameraInputSize(width, height, rot, "setVideoSize")
    }

    fun setRedrawCallback(callback: Runnable?) {
        redrawCallback = callback
    }

    fun setTrackUntilReliable(value: Boolean) {
        trackUntilReliable = value
    }

    fun getSizeObservable(): PublishSubject<Pair<Int, Int>> {
        return sizeSubject
    }

    fun getTimestampUs(): Long {
        return frameTimestampUs
    }

    fun getHumanModel2(): HumanModel {
        return renderer.detectionCtrl.viewModel.humanModel
    }

    fun getFaceCount(): Int {
        // A null face count is read as 0.
        return renderer.sodaKuruEngineParam.humanModel.faceNum.value as? Int ?: 0
    }

    fun getFaceResults(): List<*> {
        // Returns an empty list before any tracking result exists.
        return faceResultSubject.value ?: listOf<Any>()
    }

    fun setFaceClusteringWrapper(v: SensetimeFaceClusteringWrapper) {
        // Attaches on the render thread once it is ready, which turns on the tracking path in
        // processFaceTracking.
        queueOnRenderThread { attachFaceClustering(v, this@VideoRenderer) }
    }

    fun detachFaceClusteringLaterAction() {
        queueOnRenderThread { detachFaceClustering(this@VideoRenderer) }
    }

    fun setFrameTimestampUs(value: Long) {
        frameTimestampUs = value
    }

    fun setCurrentTimestampUs(value: Long) {
        frameTimestampUs = value
    }

    fun clearStickerState() {
        renderer.kuruEngineWrapper.clearPreviewStickerState()
    }

    fun snapshotStickerState() {
        renderer.kuruEngineWrapper.snapshotPreviewStickerState()
    }

    fun setDistortionActive(active: Boolean) {
        if (active) {
            // The force count is raised only when the engine reports distortion as enabled.
            if (renderer.kuruEngineWrapper.enabled(KuruEngine.EngineStatus.CountType.APP_DISTORTION)) {
                renderer.increaseForceCountType(KuruEngine.EngineStatus.CountType.APP_DISTORTION, false)
                distortionForced = true
            }
        } else if (distortionForced) {
            renderer.increaseForceCountType(KuruEngine.EngineStatus.CountType.APP_DISTORTION, true)
            distortionForced = false
        }
    }

    companion object {
        private fun setSubscriptionActivated(activated: Boolean) {
            KuruEngine.SubscriptionConfig.setActivated(activated)
        }

        private fun markDirty(renderer: VideoRenderer) {
            renderer.redrawPending = true
        }

        private fun onSurfaceTextureFrame(renderer: VideoRenderer) {
            renderer.requestRender()
        }

        private fun drawPendingFrame(renderer: VideoRenderer) {
            with(renderer) {
                // A value of -1 means nothing has been rendered yet. Otherwise the last texture is
                // drawn again through the viewport filter and presented, without the engine.
                if (renderedFrameId != -1) {
                    resizeOutput(videoWidth, videoHeight)

                    val textureId = renderedFrameId
                    auxFilter?.setImageRect(getImageRect())
                    auxFilter?.onDraw(textureId, this.renderer.mGLCubeBuffer, this.renderer.mGLKuruTextureBuffer)

                    getWindowSurface()?.swapBuffers()
                }
            }
        }

        private fun clearRedrawFlag(renderer: VideoRenderer) {
            // With no listener, redrawPending stays true and redraws continue.
            if (renderer.renderViewListener != null) {
                renderer.redrawPending = false
                renderer.renderViewListener!!.onSurfaceRedrawn()
            }
        }

        private fun detachFaceClustering(renderer: VideoRenderer) {
            // Unregisters the callback and clears the wrapper and flag, so processFaceTracking
            // falls back to the downscale path.
            renderer.faceClusteringWrapper?.unregisterRequestFaceDetectOnRenderThreadCallback()
            renderer.faceClusteringWrapper = null
            renderer.faceDetectRegistered = false
        }

        private fun applyRenderActive(useDeferredDraw: Boolean, video: VideoRenderer, active: Boolean) {
            if (useDeferredDraw) {
                video.clearDeferredDraw()
            }

            video.captureEnabled = active
        }

        private fun attachFaceClustering(v: SensetimeFaceClusteringWrapper, renderer: VideoRenderer) {
            v.registerRequestFaceDetectOnRenderThreadCallback()
            v.setClusteringKuruDetectCallback(renderer)
            renderer.faceClusteringWrapper = v
            renderer.faceDetectRegistered = true
        }

        private fun detectFaces(renderer: VideoRenderer, textureId: Int?): Int {
            // The engine must pass a non-null texture id, or this throws.
            return renderer.applyScaleDownFilter(textureId!!)
        }

        private fun isPurchased(b: Boolean): Boolean {
            return SodaPurchaseManager.instance.isSubscribed()
        }
    }
}
