/*
 * Draws edited video frames: each frame from the held SurfaceTexture goes through primaryFilter,
 * then optional face detection or face clustering, then the Kuru engine's drawVideoFrame, then
 * postFilter to the window surface, with an optional mirrored pass on top. initialize creates the
 * filters, onSurfaceInitialized sets up the texture and engine, and setVideoSize must supply a
 * nonzero size before renderFrame2 draws anything. frameTimestamp and lastFrameTimestamp together
 * give the per-frame time delta. The face clustering flags, shouldRender and pendingRunnable
 * decide whether a frame is drawn fresh, redrawn from the last output or skipped.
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
import com.linecorp.kuru.SensetimeFaceClusteringWrapper.SyncTrackFaceDetectType
import com.linecorp.kuru.SensetimeFaceClusteringWrapper.SyncTrackFaceDetectType.FACE_DETECT_ONCE
import com.linecorp.kuru.SensetimeFaceClusteringWrapper.SyncTrackFaceDetectType.FACE_DETECT_UNTIL_RELIABLE
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.kuru.RenderInitParam
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import io.reactivex.subjects.PublishSubject
import unnamed.CameraTextureHolder
import unnamed.FrameDrawer
import unnamed.OrientationUtils
import unnamed.OrientationUtils.RotationInfo as Rotate
import com.linecorp.kuru.impl.GroupFrameBuffer as RenderTargetBuffer
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter as ScreenDisplay
import unnamed.TextureFilterGroup
import io.reactivex.subjects.BehaviorSubject as we0

/**
 * Video edit renderer that draws camera texture frames through the Kuru engine,
 * optionally with face clustering.
 */
class KuruEditRenderer2(
    context: Context?,
    processHandler: SodaKuruEngineEventListener.ProcessHandler
) : KuruEditRenderer(context, processHandler), SensetimeFaceClusteringWrapper.ClusteringKuruDetectCallback {
    /**
     * Draws the external surface texture using its transform matrix; created in initialize and
     * destroyed in clearInitialized.
     */
    private var primaryFilter: TextureFilterGroup? = null
    /**
     * Produces a downscaled buffer that filterFrame passes to pboFaceDectation; filterFrame
     * returns -1 while this is null.
     */
    private var scaleDownFilter: ScaleDownAndCompressChannelFilter? = null

    private var videoWidth = 0
    private var videoHeight = 0

    /**
     * Set by callers; renderFrame passes its difference from lastFrameTimestamp to the engine as
     * the frame delta.
     */
    private var frameTimestamp = 0L
    private var lastFrameTimestamp = 0L

    /**
     * Set at the front of the render queue by onSurfaceChanged and cleared once notifyEditRender
     * reaches a render listener.
     */
    private var pendingEditRender = false

    /**
     * True between attachClusteringWrapper and detachClusteringWrapper; it or faceDetectForced
     * switches detectFaces to the clustering path and keeps renderFrame2 from skipping frames with
     * no new image.
     */
    private var faceClusteringReady = false
    private var faceDetectForced = false
    private var faceDetectOnce = false

    /**
     * Run right after each render request returns from the superclass, on the calling thread.
     */
    private var afterDrawCallback: Runnable? = null

    /**
     * When true, renderFrame2 always calls updateTexImage, resizeOutput no longer caps the width
     * to the surface, and the engine render mode gets this flag.
     */
    private var continuousRender = false
    private var flipOutput = false

    /**
     * Redraw of the last output texture, used by renderFrame2 in place of a new frame when
     * shouldRender is false.
     */
    private var pendingRunnable: (() -> Unit)? = null
    private var appDistortionForced = false

    private var flipFilter: FrameDrawer? = null
    /**
     * Created and initialised on first use; clearInitialized destroys it and sets it to null, so
     * the next flipped frame creates a new one.
     */
    private fun getFlipFilter(): FrameDrawer {
        if (flipFilter == null) {
            flipFilter = FrameDrawer().also {
                it.init()
            }
        }
        return flipFilter!!
    }

    private var faceClusteringWrapper: SensetimeFaceClusteringWrapper? = null

    /**
     * Set up in onSurfaceInitialized and released in initSurfaceRender before the superclass
     * rebinds the surface.
     */
    private val _surfaceTexture = CameraTextureHolder().apply { setForceUpdate(true) }
    /**
     * When false, renderFrame2 still draws but does not swap buffers, so nothing new appears on
     * screen.
     */
    private var drawOutputEnabled = true

    /**
     * Keeps the latest uniqueFaceList from clustering so faceList can read it at any time.
     */
    private val faceSubject = we0.create<List<*>>()

    /**
     * Pushed into the scene config on each clustering detection; starts at -1.
     */
    private var touchUniqueId = -1

    /**
     * Consulted only when no new image arrived and no face detection is active; false makes
     * renderFrame2 run pendingRunnable and stop.
     */
    private var shouldRender = true

    /**
     * Emits the view size at the end of each renderFrame2 pass that passes its surface checks and
     * does not skip, even while the video size is still zero.
     */
    val frameSubject2: PublishSubject<Pair<Int, Int>> = PublishSubject.create()

    /**
     * If no render listener exists yet, the flag stays set and the check repeats on a later frame;
     * requestRender makes sure that later frame happens.
     */
    private fun notifyEditRender() {
        if (pendingEditRender) {
            queueOnRenderThread {
                getRenderListener()?.let {
                    pendingEditRender = false
                    it.onStart()
                }
            }
            requestRender()
        }
    }

    /**
     * Without clustering or forcing, the returned texture is the scale-down filter output (or -1
     * if that filter is missing). With clustering, the input texture is returned unchanged and
     * only the face list is updated. When neither faceDetectOnce nor faceDetectForced is set, the
     * mode is FACE_DETECT_UNTIL_RELIABLE.
     */
    private fun detectFaces(texture: Int): Int {
        if (!faceClusteringReady && !faceDetectForced) {
            return filterFrame(texture)
        }
        faceClusteringWrapper?.let {
            // Scales the stored timestamp by 1000, so 33000 becomes 33.0.
            val timestamp = frameTimestamp / 1000.0
            val faceUtilFit: SyncTrackFaceDetectType =
                if (faceDetectOnce || faceDetectForced) FACE_DETECT_ONCE else FACE_DETECT_UNTIL_RELIABLE
            // Applies the selected touch face before syncing so distortion follows that face.
            setTouchDistortionUniqueId(touchUniqueId)
            val faceResult = it.syncTrackResultAtTime(
                kuruRenderer.sodaKuruEngineParam.humanModel,
                texture,
                timestamp,
                faceUtilFit,
                viewWidth,
                viewHeight,
                kuruRenderer.kuruRenderChainWrapper.handle
            )
            // A null result leaves the previously published face list in place.
            if (faceResult != null) {
                val trackedFaces = faceResult.uniqueFaceList
                val size = trackedFaces.size
                faceSubject.onNext(trackedFaces)
            }
        }
        return texture
    }

    /**
     * Draws the texture through the scale-down filter, then hands the resulting buffer to face
     * detection.
     */
    private fun filterFrame(texture: Int): Int {
        val filter = scaleDownFilter ?: return -1

        val result = filter.onDraw(
            texture,
            kuruRenderer.mGLCubeBuffer,
            kuruRenderer.mGLKuruTextureBuffer
        )

        updateFaceBuffer()

        return result
    }

    private fun updateFaceBuffer() {
        scaleDownFilter?.let {
            val bufferPtr = it.bufferPtr
            val bufferSize = it.bufferSize
            val width = it.imageWidth
            val height = it.imageHeight
            // A zero-size buffer skips detection for this frame.
            if (bufferSize > 0) {
                kuruRenderer.pboFaceDectation(bufferPtr, width, height)
            }
        }
    }

    /**
     * The transform matrix must be set before onDraw so the frame is oriented and cropped as the
     * SurfaceTexture reports; returns -1 without a filter.
     */
    private fun renderTextureStage(): Int {
        primaryFilter?.setTextureTransformMatrix(_surfaceTexture.transformMatrix)
        return primaryFilter?.onDraw(
            _surfaceTexture.textureId,
            kuruRenderer.mGLCubeBuffer,
            kuruRenderer.mGLTextureBuffer,
        ) ?: -1
    }

    /**
     * The delta is the raw difference: a timestamp of 2000 after 1000 gives 1000f.
     */
    private fun renderFrame(texture: Int, timestamp: Long): Int {
        return kuruRenderer.drawVideoFrame(
            texture,
            viewWidth,
            viewHeight,
            (timestamp - lastFrameTimestamp).toFloat(),
            getProcessHandler()?.needRenderBodyBeautifyScene() ?: false
        )
    }

    val isRedoableDistortion: Boolean
        get() {
            return kuruRenderer.kuruRenderChainWrapper?.isRedoableVideoFaceDistortion
                ?: false
        }

    val isTouchUpValidDistortion: Boolean
        get() {
            return kuruRenderer.kuruRenderChainWrapper?.isTouchUpValidVideoFaceDistortion
                ?: false
        }

    val isUndoableDistortion: Boolean
        get() {
            return kuruRenderer.kuruRenderChainWrapper?.isUndoableVideoFaceDistortion
                ?: false
        }

    fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        // Records the frame time for the detection controller before the holder marks the frame
        // available.
        kuruRenderer.detectionCtrl.viewModel.textureTimeStamp = surfaceTexture.timestamp
        _surfaceTexture.onFrameAvailable(surfaceTexture)
    }

    /**
     * Destroys every filter created in initialize; flipFilter is also set to null so getFlipFilter
     * can recreate it.
     */
    override fun clearInitialized() {
        super.clearInitialized()
        primaryFilter?.destroy()
        postFilter?.destroy()
        scaleDownFilter?.destroy()
        frameQueue?.release()
        flipFilter?.destroy()
        flipFilter = null
        RenderTargetBuffer.getInstance().releaseAllUsage()
    }

    override val engineMode: Mode get() = Mode.VIDEO

    override fun requestRender() {
        super.requestRender()
        afterDrawCallback?.run()
    }

    override fun requestRenderAfter(afterRequestRender: Runnable) {
        super.requestRenderAfter(afterRequestRender)
        afterDrawCallback?.run()
    }

    override fun updateSurfaceSize(width: Int, height: Int) {
        super.updateSurfaceSize(width, height)
        // Reapplies the viewport for the current video size against the new surface size.
        updateViewport(videoWidth, videoHeight, width, height)
    }

    fun redoDistortion() {
        kuruRenderer.kuruRenderChainWrapper?.redoVideoFaceDistortion()
    }

    fun clearPendingRunnable() {
        pendingRunnable = null
    }

    /**
     * Stores a closure rather than drawing now; it runs only when renderFrame2 finds no new image
     * and shouldRender is false, and does nothing while no output texture has been recorded (-1).
     */
    fun setPendingDrawFrame() {
        pendingRunnable = {
            if (this.outputTextureIdValue != -1) {
                this.resizeOutput(this.videoWidth, this.videoHeight);
                val texture = this.outputTextureIdValue
                postFilter?.setViewportRect(this.imageRect)
                postFilter?.onDraw(
                    texture,
                    kuruRenderer.mGLCubeBuffer,
                    kuruRenderer.mGLKuruTextureBuffer,
                )
                windowSurface?.swapBuffers()
            }
        }
    }

    /**
     * Reposts to the render thread when rendering is asynchronous, otherwise runs at once on the
     * caller's thread.
     */
    fun runOnRenderThread(run: Runnable) {
        if (isAsyncRendering()) {
            renderThread!!.repost(run)
        } else {
            run.run()
        }
    }

    fun setTouchUniqueId(uniqueId: Int) {
        touchUniqueId = uniqueId
    }

    fun setAfterDrawCallback(callback: Runnable?) {
        afterDrawCallback = callback
    }

    fun setFrameTimestamp(timestamp: Long) {
        frameTimestamp = timestamp
    }

    override fun initRenderComponents() {
        super.initRenderComponents()
        // Light grey background behind letterboxed video.
        setClearColor(.93f, .93f, .93f, 1f)
    }

    fun setFaceDetectForced(forced: Boolean) {
        faceDetectForced = forced
    }

    fun setContinuousRender(enabled: Boolean) {
        continuousRender = enabled
    }

    fun setTouchDistortionUniqueId(trackFaceUniqueId: Int) {
        kuruRenderer.kuruEngineWrapper.sceneRenderConfig.setTouchDistortionActiveUniqueId(trackFaceUniqueId)
    }

    fun setTouchDistortionMode(mode: KuruEngineWrapper.TouchDistortionMode) {
        kuruRenderer.kuruEngineWrapper.sceneRenderConfig.setTouchDistortionMode(mode)
    }

    fun setVideoFaceBrushSize(size: Float) {
        kuruRenderer.kuruRenderChainWrapper?.setVideoFaceDistortionBrushSize(size)
    }

    fun setShouldRender(shouldRender: Boolean) {
        this.shouldRender = shouldRender
    }

    override fun renderFrame2() {
        // Leaving here skips the frame, the edit notification and the frameSubject2 emission.
        if (!isSurfaceValid() || isResumePending()) {
            return
        }

        if (windowSurface?.isCurrent == false)
            windowSurface?.makeCurrent()

        clearScreen()

        // Rebuilds the engine render chain on every frame before any drawing.
        kuruRenderer.buildRenderChain(true, false)

        if (videoWidth > 0 && videoHeight > 0) {
            // Marks the engine's first frame only once, before the first render completes.
            if (isFirstRenderPending()) {
                kuruRenderer.kuruEngineWrapper.firstFrame()
            }

            // Continuous mode always latches a new image. Otherwise, when no new image is
            // available and no detection is running, shouldRender false redraws the last output
            // and returns; shouldRender true redraws from the current texture.
            if (continuousRender) {
                _surfaceTexture.updateTexImage()
            }
            else if (!_surfaceTexture.updateIfAvailable() && !faceClusteringReady && !faceDetectForced) {
                if (!shouldRender) {
                    pendingRunnable?.invoke()
                    return
                }
            }

            // Resized each frame so the surface-width cap in resizeOutput follows surface changes.
            resizeOutput(videoWidth, videoHeight);

            kuruRenderer.runRenderExceptPost()

            var outputTexId = renderTextureStage()

            // Face detection is skipped while the body beautify scene is needed.
            if (!(getProcessHandler()?.needRenderBodyBeautifyScene() ?: false)) {
                outputTexId = detectFaces(outputTexId)
            }

            kuruRenderer.kuruEngineWrapper.setRenderMode(false, continuousRender)

            val timestamp = frameTimestamp
            // A timestamp that moves backwards, for example 1000 after 5000, resets the engine and
            // restarts from 0, so the delta becomes 1000 rather than -4000.
            if (timestamp >= lastFrameTimestamp) {
                outputTexId = renderFrame(outputTexId, timestamp)
                lastFrameTimestamp = timestamp
            } else {
                kuruRenderer.kuruEngineWrapper.resetEx()
                kuruRenderer.kuruEngineWrapper.firstFrame()
                lastFrameTimestamp = 0
                outputTexId = renderFrame(outputTexId, timestamp)
            }

            // Recorded so the pending draw closure can redraw this frame later.
            this.setOutputTextureId(outputTexId)

            postFilter?.setViewportRect(imageRect)
            postFilter?.onDraw(
                outputTexId,
                kuruRenderer.mGLCubeBuffer,
                kuruRenderer.mGLKuruTextureBuffer,
            )

            // Draws a second, mirrored pass of the same texture over the post-filter output.
            if (flipOutput) {
                getFlipFilter().apply {
                    setRect(imageRect, 0)
                    setFlip(true)
                }.onDraw(
                    outputTexId,
                    kuruRenderer.mGLCubeBuffer,
                    kuruRenderer.mGLTextureFlipBuffer,
                )
            }

            if (drawOutputEnabled) {
                windowSurface?.swapBuffers()
            }

            // Queued after-effect work runs only after the frame is presented.
            kuruRenderer.runAfterEffectQueue()
        }

        notifyEditRender()
        finishFirstRender()

        frameSubject2.onNext(Pair(viewWidth, viewHeight))
    }

    fun setFlipOutput(flip: Boolean) {
        flipOutput = flip
    }

    fun setFaceDetectOnce(detectOnce: Boolean) {
        faceDetectOnce = detectOnce
    }

    /**
     * Returns early when the size is unchanged, even if the view size or rotation differ.
     */
    fun setVideoSize(width: Int, height: Int, viewWidth: Int, viewHeight: Int, rotation: Int) {
        if (width == videoWidth && height == videoHeight) {
            return
        }
        _surfaceTexture.surfaceTexture?.setDefaultBufferSize(width, height)
        videoWidth = width
        videoHeight = height
        updateViewport(width, height, viewWidth, viewHeight)

        // The rotation feeds the engine's camera input size along with the new video dimensions.
        val computeRotate: Rotate = OrientationUtils.computeRotation(rotation, false, 0)
        kuruRenderer.setCameraInputSize(
            width,
            height,
            computeRotate,
            "setVideoSize"
        )
    }

    fun showOriginFrameDistortion(show: Boolean) {
        kuruRenderer.kuruRenderChainWrapper?.showOriginFrameVideoDistortion(show)
    }

    fun clearPreviewStickerState() {
        kuruRenderer.kuruEngineWrapper.clearPreviewStickerState()
    }

    /**
     * The flag records whether the forcing took effect, so a release is issued only after a force
     * was applied while app distortion was enabled.
     */
    fun setAppDistortionForced(force: Boolean) {
        if (force) {
            if (kuruRenderer.kuruEngineWrapper.enabled(KuruEngine.EngineStatus.CountType.APP_DISTORTION)) {
                kuruRenderer.increaseForceCountType(KuruEngine.EngineStatus.CountType.APP_DISTORTION, false)
                appDistortionForced = true
            }
        } else if (appDistortionForced) {
            kuruRenderer.increaseForceCountType(KuruEngine.EngineStatus.CountType.APP_DISTORTION, true)
            appDistortionForced = false
        }
    }

    override val isFrontCamera: Boolean get() = false

    fun clearTouchUniform() {
        kuruRenderer.kuruRenderChainWrapper.clearTouchUni()
    }

    fun snapshotPreviewStickerState() {
        kuruRenderer.kuruEngineWrapper.snapshotPreviewStickerState()
    }

    override val isMirrored: Boolean get() = false

    /**
     * Attached on the render thread so the flags and wrapper change between frames; this renderer
     * becomes the clustering detect callback.
     */
    fun attachClusteringWrapper(clusteringWrapper: SensetimeFaceClusteringWrapper) {
        queueOnRenderThread {
            clusteringWrapper.let {
                it.registerRequestFaceDetectOnRenderThreadCallback()
                it.setClusteringKuruDetectCallback(this)
                faceClusteringWrapper = it
                faceClusteringReady = true
            }
        }
    }

    fun undoDistortion() {
        kuruRenderer.kuruRenderChainWrapper?.undoVideoFaceDistortion()
    }

    /**
     * Runs on the render thread; by default it also drops any pending redraw so an old frame
     * cannot be shown again.
     */
    fun setRenderModeAndApply(drawOutput: Boolean, clearPendingDraw: Boolean = true) {
        runOnRenderThread {
            if (clearPendingDraw) {
                clearPendingRunnable()
            }
            drawOutputEnabled = drawOutput
        }
    }

    override fun initialize() {
        if (isInitialized()) {
            return
        }
        super.initialize()

        primaryFilter = TextureFilterGroup().also {
            it.init()
        }
        postFilter = ScreenDisplay().also {
            it.init()
        }
        scaleDownFilter = ScaleDownAndCompressChannelFilter(true).also {
            it.init()
        }
    }

    override fun initSurfaceRender(surface: Surface?) {
        _surfaceTexture.release()
        super.initSurfaceRender(surface)
    }

    /**
     * When not continuous, the width is capped to the surface width and the height scaled to keep
     * aspect: 1920x1080 on a 1080-wide surface becomes 1080x607 after integer division. The
     * filters are resized only when the superclass reports a change, and this always returns true.
     */
    override fun resizeOutput(width: Int, height: Int): Boolean {
        var width = width
        var height = height
        if (!continuousRender && getSurfaceWidth() < width) {
            val limitedWidth = getSurfaceWidth()
            height = height * getSurfaceWidth() / width
            width = limitedWidth
        }
        if (super.resizeOutput(width, height)) {
            primaryFilter?.setScale(androidx.core.util.Pair(1f, 1f))
            primaryFilter?.onOutputSizeChanged(viewWidth, viewHeight)
            scaleDownFilter?.onOutputSizeChanged(viewWidth, viewHeight)
        }
        return true
    }

    /**
     * Detached on the render thread, after which detectFaces falls back to scale-down detection
     * unless forced.
     */
    fun detachClusteringWrapper() {
        queueOnRenderThread {
            faceClusteringWrapper?.unregisterRequestFaceDetectOnRenderThreadCallback()
            faceClusteringWrapper = null
            faceClusteringReady = false
        }
    }

    fun setFrameTimestampAlt(timestamp: Long) {
        frameTimestamp = timestamp
    }

    /**
     * Called by clustering to run scale-down detection on its texture and drain the engine's face
     * queues; ignored when the surface is invalid or the id is not positive.
     */
    override fun onNeedKuruDetectOnClustering(textureId: Int) {
        if (isSurfaceValid() && textureId > 0) {
            filterFrame(textureId)
            kuruRenderer.runFaceQueue()
            kuruRenderer.dequeAfterFaceQueue()
        }
    }

    /**
     * Throws if the holder has not been set up yet.
     */
    fun getSurfaceTexture(): SurfaceTexture {
        return _surfaceTexture.surfaceTexture!!
    }

    val faceList: List<*>
        get() = faceSubject.getValue() ?: emptyList<Any>()

    override fun onSurfaceInitialized() {
        // Each new image from the texture requests a render.
        _surfaceTexture.setup(true) { requestRender() }

        kuruRenderer.init(CameraParam.Mode.VIDEO, RenderInitParam.DEFAULT)
        // The engine calls back into filterFrame whenever it needs face detection.
        kuruRenderer.setFuncDetectFace { texture: Int -> this.filterFrame(texture) }

        // startWith(false) forces an initial emission mapped to the current subscription status;
        // distinctUntilChanged drops repeats; the engine flag is set just before a draw.
        disposables.add(
            SubscriptionManager.purchaseResultSubject
                .startWith(false)
                .map { ignored: Boolean -> SubscriptionManager.isSubscribed() }
                .distinctUntilChanged()
                .subscribe { activated: Boolean? ->
                    kuruRenderer.runOnBeforeDraw(Runnable { KuruEngine.SubscriptionConfig.setActivated(activated!!) })
                }
        )
    }

    fun getFaceCenter(index: Int): PointF? {
        return kuruRenderer.kuruRenderChainWrapper?.getFaceCenterOf(index)
    }

    fun getFaceCount(): Int {
        // Any face count that is not an Int reads as 0.
        val value = kuruRenderer.sodaKuruEngineParam.humanModel.faceNum.value as? Int
        return value ?: 0
    }

    fun getFaceRadius(index: Int): PointF? {
        return kuruRenderer.kuruRenderChainWrapper?.getFaceRadiusOf(index)
    }

    val humanModel2: HumanModel
        get() = kuruRenderer.detectionCtrl.viewModel.humanModel

    val surfaceTextureOutput: SurfaceTexture
        get() {
            return _surfaceTexture.surfaceTexture!!
        }

    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)

        // Posted at the front of the queue so the flag is set before renders already queued; the
        // following requestRender lets notifyEditRender act on it.
        renderThread?.postAtFrontOfQueue(Runnable {
            pendingEditRender = true
        })

        requestRender()
    }

    fun getFrameTimestamp(): Long {
        return frameTimestamp
    }

    fun getTouchDistortionMode(): KuruEngineWrapper.TouchDistortionMode {
        return kuruRenderer.kuruEngineWrapper.sceneRenderConfig.touchDistortionMode
    }

    /**
     * Returns -1 when the render chain wrapper is absent.
     */
    fun getUniqueIdByTrackId(trackId: Int): Int {
        return kuruRenderer.kuruRenderChainWrapper?.getUniqueIdByTrackIdVideoDistortion(trackId)
            ?: -1
    }
}
