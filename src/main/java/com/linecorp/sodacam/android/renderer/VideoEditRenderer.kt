/*
 * Drives the video edit page's GL preview: camera frames arrive through cameraTextureHolder, and
 * each renderFrame call runs a fixed sequence. It draws the camera texture through mainFilter,
 * then optionally runs face tracking or scale-down detection, then hands the texture and a
 * timestamp delta to kuruRenderer.drawVideoFrame, and finally draws the result with outputFilter.
 * Other threads change settings through plain setters or through
 * runOnRenderThread/runOnRenderThread2, and renderFrame reads those settings on the render thread.
 * initState creates the filters, resetInitialized destroys them, and
 * onSurfaceCreated/releaseSurface pair the camera texture setup with the subscription listener.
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
import com.linecorp.sodacam.android.kuru.RenderInitParam
import com.linecorp.sodacam.android.purchase.PurchaseManager

import unnamed.CameraSizeHelper
import unnamed.CameraTextureHolder
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import unnamed.EffectManager
import unnamed.MainFilter
import unnamed.OutputFilter
import unnamed.OverlayFilter
import io.reactivex.subjects.BehaviorSubject as ResultSubject

/**
 * 编辑视频页使用的 SodaCam renderer。
 *
 * renderer 拥有当前编辑模式的预览/渲染资源，负责输入 texture、人脸聚类、变形处理和输出渲染。
 */
class VideoEditRenderer(context: Context) : EditRenderer(context), SensetimeFaceClusteringWrapper.ClusteringKuruDetectCallback {
    /** 预览输入的相机 texture。 */
    private val cameraTextureHolder = CameraTextureHolder().apply { enabled = true }
    /** 请求渲染后执行的回调。 */
    private var afterRenderCallback: Runnable? = null
    /** true 时每帧渲染后调用 swapBuffers。 */
    private var callbackEnabled = true
    /** 最新的人脸聚类结果。 */
    private val faceResultSubject = ResultSubject.create<List<SensetimeFaceClusteringWrapper.UniqueFace>>()
    /**
     * Created in initState; draws the camera texture using the holder's texture matrix and
     * produces the texture the rest of the chain consumes.
     */
    private var mainFilter: MainFilter? = null
    /**
     * Produces a reduced CPU-side buffer that drawWithFilter passes to pboFaceDectation for face
     * detection.
     */
    private var scaleDownFilter: ScaleDownAndCompressChannelFilter? = null
    /** 当前输入相机 buffer 宽度。 */
    private var inputWidth = 0
    /** 当前输入相机 buffer 高度。 */
    private var inputHeight = 0
    /** 当前视频时间戳。 */
    private var videoTimestamp: Long = 0

    /**
     * Holds the purchase-state subscription made in onSurfaceCreated; it is disposed in
     * releaseSurface.
     */
    private val disposables = DisposableBag()
    /** 最近一次渲染的视频时间戳。 */
    private var lastVideoTimestamp: Long = 0
    /** renderer 等待 render thread 调用 callback 时为 true。 */
    private var pendingCallback = false

    /**
     * Set and cleared only on the render thread by attachClusteringWrapper and
     * detachClusteringWrapper.
     */
    private var clusteringWrapper: SensetimeFaceClusteringWrapper? = null
    /**
     * When true, runFaceDetection tracks through the clustering wrapper, and renderFrame keeps
     * drawing even when no new camera frame arrived.
     */
    private var faceClusteringRegistered = false

    /** 为 true 时强制执行人脸跟踪。 */
    private var forceFaceDetection = false
    /**
     * OR-ed with forceFaceDetection to form the detect flag passed to syncTrackResultAtTime.
     */
    private var faceDetectionOnce = false

    /** true 时额外绘制 overlay。 */
    private var showOverlay = false

    /**
     * Deferred redraw installed by requestDrawForOutputChanged; renderFrame runs it only when no
     * new camera frame is available.
     */
    private var outputChangedTask: (() -> Unit)? = null
    /**
     * Its only effect is to stop renderFrame from taking the early return when no new frame has
     * arrived.
     */
    private var suspendRender = false
    /**
     * Created lazily by getOverlayFilter on the first frame that has showOverlay set.
     */
    private var overlayFilter: OverlayFilter? = null
    /**
     * When true, output is never clamped to the surface width, and renderFrame updates the texture
     * image without checking for a new frame.
     */
    private var useFixedSize = false
    /**
     * Starts at -1 and is pushed to the scene config on every tracked frame in runFaceDetection.
     */
    private var touchUniqueId = -1

    /**
     * Returns the scale-down filter's texture, or -1 when that filter is absent; the texture
     * passed in is never returned.
     */
    private fun drawWithFilter(textureId: Int): Int {
        var drawTexture = -1

        if (scaleDownFilter != null) {
            drawTexture = scaleDownFilter!!.onDraw(textureId, kuruRenderer.mGLCubeBuffer, kuruRenderer.mGLKuruTextureBuffer)
            // The buffer goes to detection only when the filter produced a non-empty one; a null
            // filter counts as size 0.
            if (scaleDownFilter?.bufferSize ?: 0 > 0) {
                kuruRenderer.pboFaceDectation(scaleDownFilter!!.bufferPtr, scaleDownFilter!!.imageWidth, scaleDownFilter!!.imageHeight)
            }
        }

        return drawTexture
    }

    /**
     * Returns -1 when mainFilter has not been created, so callers must tolerate an invalid texture
     * id.
     */
    private fun drawCameraTexture(): Int {
        var drawTexture = -1
        mainFilter?.setTextureMatrix(cameraTextureHolder.textureMatrix)
        drawTexture = mainFilter?.let {
            val cs = it
            cs.onDraw(cameraTextureHolder.textureId, kuruRenderer.mGLCubeBuffer, kuruRenderer.mGLTextureBuffer)
        } ?: -1
        return drawTexture
    }

    /**
     * Lazily creates and caches one overlay filter, so init runs only once.
     */
    private fun getOverlayFilter(): OverlayFilter {
        return overlayFilter ?: OverlayFilter().apply {
            init()
            overlayFilter = this
        }
    }


    /**
     * Takes one of three paths. With no clustering and no forced detection, it returns the
     * scale-down output. With forced detection but no wrapper, it returns the input unchanged.
     * Otherwise it syncs tracking at the current timestamp, publishes the unique faces, and
     * returns the input texture.
     */
    private fun runFaceDetection(textureId: Int): Int {
        if (!faceClusteringRegistered && !forceFaceDetection) {
            return drawWithFilter(textureId)
        }

        val clusteringWrapper = this@VideoEditRenderer.clusteringWrapper ?: return textureId

        // Long divided by Float gives a Float, e.g. 2500000 becomes 2500.0.
        val timestamp = videoTimestamp / 1000.toFloat()
        setTouchDistortionActiveId(touchUniqueId)

        val results = clusteringWrapper.syncTrackResultAtTime(
                textureId, timestamp,
                faceDetectionOnce || forceFaceDetection,
                kuruRenderer.kuruRenderChainWrapper.handle
        )

        // A null result leaves the previously published face list in place.
        if (results != null) {
            faceResultSubject.onNext(results.uniqueFaceList)
        }

        return textureId
    }

    /**
     * pendingCallback is set by onSurfaceSizeChanged. The flag is cleared only inside the queued
     * task, and only when a listener exists. Another frame is requested while the flag stays set.
     */
    private fun requestDrawIfPending() {
        if (pendingCallback) {
            runOnRenderThread {
                renderViewListener?.let {
                    pendingCallback = false
                    it.onFrameRendered()
                }
            }
            requestRenderFrame()
        }
    }

    fun clearPreviewStickerState() {
        kuruRenderer.kuruEngineWrapper.clearPreviewStickerState()
    }

    // 覆盖resize方法，根据标志进行特定处理
    override fun resizeOutput(outputWidth: Int, outputHeight: Int): Boolean {
        var realOutputWidth = outputWidth
        var realOutputHeight = outputHeight
        // Clamps width to the surface width and keeps the aspect ratio. For example, 1920x1080
        // output on a 1080-wide surface gives 1080x607, because multiplying before dividing avoids
        // early truncation.
        if (!useFixedSize) {
            // 如果当前视图宽度小于目标宽度，则将宽度调整为视图宽度，高度按比例调整
            if (getSurfaceWidth() < realOutputWidth) {
                realOutputHeight = realOutputHeight * getSurfaceWidth() / realOutputWidth
                realOutputWidth = getSurfaceWidth()
            }
        }
        // 调用父类的resize方法
        val result = super.resizeOutput(realOutputWidth, realOutputHeight)

        // 如果调整成功，更新渲染参数
        if (result) {
            // The filters are resized to viewWidth/viewHeight from the superclass, not to the
            // clamped values passed in.
            mainFilter?.setScale(Pair(1.0f, 1.0f))
            mainFilter?.onOutputSizeChanged(viewWidth, viewHeight)
            scaleDownFilter?.onOutputSizeChanged(viewWidth, viewHeight)
        }

        // Returns true whatever the superclass reported.
        return true
    }

    fun clearTouchUni() {
        kuruRenderer.kuruRenderChainWrapper.clearTouchUni()
    }

    /**
     * Registration runs on the render thread, so the wrapper, the callback and the flag change
     * between frames, never during one.
     */
    fun attachClusteringWrapper(clusteringWrapper: SensetimeFaceClusteringWrapper) {
        runOnRenderThread {
            clusteringWrapper.registerRequestFaceDetectOnRenderThreadCallback()
            clusteringWrapper.setClusteringKuruDetectCallback(this)
            this.clusteringWrapper = clusteringWrapper
            faceClusteringRegistered = true
        }
    }

    // 覆盖resetInitialized方法，来销毁渲染资源
    override fun resetInitialized() {
        // The superclass reset runs first, then this renderer's filters, effect helper, overlay
        // and shared EffectManager are released.
        super.resetInitialized()

        // 销毁渲染资源
        mainFilter?.destroy()

        outputFilter?.destroy()
        scaleDownFilter?.destroy()
        effectHelper?.release()
        overlayFilter?.destroy()

        // 销毁特效资源
        EffectManager.getInstance().release()
    }

    fun detachClusteringWrapper() {
        runOnRenderThread {
            clusteringWrapper?.unregisterRequestFaceDetectOnRenderThreadCallback()
            clusteringWrapper = null
            faceClusteringRegistered = false
        }
    }

    override val renderMode: Mode get() = Mode.VIDEO

    fun getCameraSurfaceTexture(): SurfaceTexture = cameraTextureHolder.surfaceTexture!!

    /**
     * requestRender and requestRenderFrame both run afterRenderCallback right after the superclass
     * request.
     */
    override fun requestRender(afterRequestRender: Runnable) {
        super.requestRender(afterRequestRender)
        afterRenderCallback?.run()
    }

    /**
     * Returns an empty list until the first tracking result has been published.
     */
    fun getUniqueFaces(): List<SensetimeFaceClusteringWrapper.UniqueFace> = faceResultSubject.value ?: emptyList()

    fun getFaceCenter(uniqueId: Int): PointF? = kuruRenderer.kuruRenderChainWrapper?.getFaceCenterOf(uniqueId)

    /**
     * Reads the face count from the human model and falls back to 0 when no value has been posted.
     */
    fun getFaceCount(): Int = kuruRenderer.sodaKuruEngineParam.humanModel.faceNum.value as? Int ?: 0

    fun getFaceRadius(uniqueId: Int): PointF? = kuruRenderer.kuruRenderChainWrapper?.getFaceRadiusOf(uniqueId)

    fun getHumanModel(): HumanModel = kuruRenderer.detectionCtrl.viewModel.humanModel

    fun getPreviewSurfaceTexture(): SurfaceTexture = cameraTextureHolder.surfaceTexture!!

    fun getVideoTimestamp() = videoTimestamp

    fun getTouchDistortionMode(): KuruEngineWrapper.TouchDistortionMode = kuruRenderer.kuruEngineWrapper.sceneRenderConfig.touchDistortionMode

    /**
     * -1 means no render chain wrapper is available or no mapping exists.
     */
    fun getUniqueIdByTrack(trackId: Int): Int = kuruRenderer.kuruRenderChainWrapper?.getUniqueIdByTrackIdVideoDistortion(trackId) ?: -1

    fun isRedoable(): Boolean = kuruRenderer.kuruRenderChainWrapper?.isRedoableVideoFaceDistortion() ?: false

    fun isTouchUpValid(): Boolean = kuruRenderer.kuruRenderChainWrapper?.isTouchUpValidVideoFaceDistortion() ?: false

    fun isUndoable(): Boolean = kuruRenderer.kuruRenderChainWrapper?.isUndoableVideoFaceDistortion() ?: false

    /**
     * Recomputes the viewport with the current input size, which stays 0x0 until updateCameraSize
     * has run.
     */
    override fun setSurfaceSize2(width: Int, height: Int) {
        super.setSurfaceSize2(width, height)
        updateViewport(inputWidth, inputHeight, width, height)
    }

    /**
     * The frame timestamp is stored on the detection view model before the holder is told a frame
     * is ready.
     */
    fun updateCameraFrame(surfaceTexture: SurfaceTexture) {
        kuruRenderer.detectionCtrl.viewModel.textureTimeStamp = surfaceTexture.timestamp
        cameraTextureHolder.onFrameAvailable(surfaceTexture)
    }

    // 覆盖initResources方法，来初始化渲染资源
    override fun initResources() {
        super.initResources()

        // 设置背景颜色
        setClearColor(0.93f, 0.93f, 0.93f, 1.0f)
    }

    // 覆盖requestRenderFrame方法，来触发后续的操作
    override fun requestRenderFrame() {
        super.requestRenderFrame()
        afterRenderCallback?.run()
    }

    fun redoFaceDistortion() {
        kuruRenderer.kuruRenderChainWrapper?.redoVideoFaceDistortion()
    }

    fun clearDrawCallback() {
        outputChangedTask = null
    }

    /**
     * Only stores the task; it runs from renderFrame when no new camera frame is available. It
     * does nothing while renderType is -1.
     */
    fun requestDrawForOutputChanged() {
        outputChangedTask = {
            if (renderType != -1) {
                resizeOutput(inputWidth, inputHeight)
                outputFilter?.setOutputRect(viewRect)
                outputFilter?.onDraw(renderType, kuruRenderer.mGLCubeBuffer, kuruRenderer.mGLKuruTextureBuffer)
                eglSurface?.swapBuffers()
            }
        }
    }

    /**
     * Queues on the render thread when queuing is enabled; otherwise runs synchronously on the
     * calling thread.
     */
    fun runOnRenderThread2(run: Runnable) {
        if (isQueueEnabled) {
            renderThread!!.queueEvent(run)
        } else {
            run.run()
        }
    }

    fun setTouchUniqueId(touchUniqueId: Int) {
        this.touchUniqueId = touchUniqueId
    }

    fun setAfterRenderCallback(afterRenderCallback: Runnable?) {
        this.afterRenderCallback = afterRenderCallback
    }

    fun setVideoTimestamp(videoTimestamp: Long) {
        this.videoTimestamp = videoTimestamp
    }

    fun setForceFaceDetection(enable: Boolean) {
        forceFaceDetection = enable
    }

    fun setUseFixedSize(useFixedSize: Boolean) {
        this.useFixedSize = useFixedSize
    }

    fun setTouchDistortionActiveId(uniqueId: Int) {
        kuruRenderer.kuruEngineWrapper.sceneRenderConfig.setTouchDistortionActiveUniqueId(uniqueId)
    }

    /**
     * Guarded by isInitialized, so repeated calls do not recreate filters. These are the same
     * filters resetInitialized destroys.
     */
    override fun initState() {
        if (isInitialized()) {
            return
        }
        super.initState()

        mainFilter = MainFilter().also {
            it.init()
        }

        outputFilter = OutputFilter().also {
            it.init()
        }
        scaleDownFilter = ScaleDownAndCompressChannelFilter(true).also {
            it.init()
        }
    }
    

    /**
     * The old camera texture is released before the superclass attaches the new surface;
     * onSurfaceCreated initializes it again.
     */
    override fun onSurfaceAttached(surface: Surface) {
        cameraTextureHolder.release()
        super.onSurfaceAttached(surface)
    }

    /**
     * Skips the frame when the surface is not ready or isReady is true. Otherwise it binds the EGL
     * surface, clears it and rebuilds the render chain, then draws only when the input size is
     * known.
     */
    override fun renderFrame() {
        if (!isSurfaceReady()) {
            return
        }

        if (isReady()) {
            return
        }

        if (eglSurface?.isCurrent() != true) {
            eglSurface?.makeCurrent()
        }

        clearFrame()

        kuruRenderer.buildRenderChain()

        if (inputWidth > 0 && inputHeight > 0) {
            // Tells the engine a first frame is starting before any drawing happens.
            if (isPendingFirstRender) {
                kuruRenderer.kuruEngineWrapper.firstFrame()
            }

            if (useFixedSize) {
                cameraTextureHolder.updateTexImage()
            } else {
                // If no new frame arrived and nothing forces drawing, it runs the deferred redraw
                // and returns without reaching requestDrawIfPending or endFrame.
                if (!cameraTextureHolder.updateTexImageIfAvailable() && !faceClusteringRegistered && !forceFaceDetection && !suspendRender) {
                    outputChangedTask?.invoke()
                    return
                }
            }

            // Resizes every frame, so changes to the surface or input size take effect on the next
            // frame.
            resizeOutput(inputWidth, inputHeight)

            // Order matters: engine pre-processing, then the camera draw, then detection on that
            // camera texture.
            kuruRenderer.runRenderExceptPost()
            val textureId = drawCameraTexture()
            val postTextureId = runFaceDetection(textureId)

            kuruRenderer.kuruEngineWrapper.setRenderMode(false, useFixedSize)

            val nowtimeStamp = videoTimestamp

            val drawtexture: Int

            // The engine receives the time elapsed since the last drawn frame. For example, last
            // 1000 and now 1033 gives 33. A backward jump, such as now 500 after 1000, resets the
            // engine and sets last to 0, so the delta becomes 500, and last then becomes 500.
            if(nowtimeStamp >= lastVideoTimestamp) {
                drawtexture = kuruRenderer.drawVideoFrame(postTextureId,viewWidth,viewHeight,
                    nowtimeStamp - lastVideoTimestamp
                )
                lastVideoTimestamp = nowtimeStamp
            }else {
                // 如果输入时间差是负数时, 重置EX的内部状态.
                kuruRenderer.kuruEngineWrapper.resetEx()
                kuruRenderer.kuruEngineWrapper.firstFrame()
                lastVideoTimestamp = 0
                drawtexture = kuruRenderer.drawVideoFrame(postTextureId,viewWidth,viewHeight,
                    nowtimeStamp - lastVideoTimestamp)
                lastVideoTimestamp = nowtimeStamp
            }

            setOutputType(drawtexture)
            
            outputFilter?.setOutputRect(viewRect)
            outputFilter?.onDraw(drawtexture, kuruRenderer.mGLCubeBuffer, kuruRenderer.mGLKuruTextureBuffer)

            // The overlay is drawn with the flipped texture buffer on top of the normal output.
            if(showOverlay){
                // 显示overlay画面
                getOverlayFilter().apply {
                    setOutputRect(viewRect, 0)
                    setEnabled(true)
                    onDraw(drawtexture, kuruRenderer.mGLCubeBuffer, kuruRenderer.mGLTextureFlipBuffer)
                }
            }

            // With callbacks disabled the frame is drawn but not presented.
            if (callbackEnabled) {
                eglSurface?.swapBuffers()
            }

            // Queued after-effect work runs only after the frame has been output.
            kuruRenderer.runAfterEffectQueue()
        }
        requestDrawIfPending()
        endFrame()
    }

    fun setTouchDistortionMode(mode: KuruEngineWrapper.TouchDistortionMode) {
        kuruRenderer.kuruEngineWrapper.sceneRenderConfig.setTouchDistortionMode(mode)
    }

    fun setBrushSize(radius: Float) {
        kuruRenderer.kuruRenderChainWrapper?.setVideoFaceDistortionBrushSize(radius)
    }

    fun setSuspendRender(isSuspend: Boolean) {
        suspendRender = isSuspend
    }

    fun setFaceDetectionOnce(faceDetectionOnce: Boolean) {
        this.faceDetectionOnce = faceDetectionOnce
    }

    /**
     * Invoked by the clustering wrapper when it needs detection. It ignores non-positive textures
     * or an unready surface, then draws the scale-down buffer and drains the face queues.
     */
    override fun onNeedKuruDetectOnClustering(texture: Int) {
        if (isSurfaceReady() && texture > 0) {
            drawWithFilter(texture)
            kuruRenderer.runFaceQueue()
            kuruRenderer.dequeAfterFaceQueue()
        }
    }

    /**
     * Returns early when the input size is unchanged, so a new view size alone does not update the
     * viewport here.
     */
    fun updateCameraSize(width: Int, height: Int, viewWidth: Int, viewHeight: Int, orientation: Int) {
        // 如果宽度和高度未发生变化，则直接返回
        if (width == inputWidth && height == inputHeight) {
            return
        }

        // 设置缓冲区大小
        cameraTextureHolder.surfaceTexture!!.setDefaultBufferSize(width, height)
        // 更新输入宽高
        inputWidth = width
        inputHeight = height
        // 更新viewport
        updateViewport(width, height, viewWidth, viewHeight)
        // 计算相机输入尺寸
        val cameraSize = CameraSizeHelper.create(orientation, 
            false, 
            0
        )
        kuruRenderer.setCameraInputSize(width, height, cameraSize)
    }

    override fun onSurfaceCreated() {
        cameraTextureHolder.initialize(true) { onCameraFrameAvailable() }

        kuruRenderer.init(CameraParam.Mode.VIDEO, RenderInitParam.DEFAULT)

        // startWithValue emits once at subscription. Each emission re-reads isSubscribed,
        // distinctValues drops repeats, and the value is applied before the next draw.
        val purchaseStates = PurchaseManager.purchaseStateChanges().startWith(false)
        val subscribedChanges = purchaseStates.map { PurchaseManager.isSubscribed() }.distinctUntilChanged()
        disposables.add(subscribedChanges.subscribe {
            kuruRenderer.runOnBeforeDraw { KuruEngine.SubscriptionConfig.setActivated(it) }
        })
    }

    fun setShowOverlay(showOverlay: Boolean) {
        this.showOverlay = showOverlay
    }

    /**
     * Camera frame arrivals only request a frame; updateTexImage happens later in renderFrame.
     */
    private fun onCameraFrameAvailable() {
        requestRenderFrame()
    }

    fun showOriginFrame(isOrigin: Boolean) {
        kuruRenderer.kuruRenderChainWrapper?.showOriginFrameVideoDistortion(isOrigin)
    }

    fun snapshotPreviewSticker() {
        kuruRenderer.kuruEngineWrapper.snapshotPreviewStickerState()
    }

    fun undoFaceDistortion() {
        kuruRenderer.kuruRenderChainWrapper?.undoVideoFaceDistortion()
    }

    /**
     * With isForce (the default), any pending deferred redraw is dropped before the flag changes,
     * on the render thread when queuing is enabled.
     */
    fun setRenderCallbackEnabled(enabled: Boolean, isForce: Boolean = true) {
        runOnRenderThread2 {
            // 强制重置
            if (isForce) {
                clearDrawCallback()
            }
            callbackEnabled = enabled
        }
    }

    override fun releaseSurface() {
        super.releaseSurface()
        disposables.dispose()
    }

    /**
     * The flag is posted to the render thread, and a frame is requested so requestDrawIfPending
     * can deliver onFrameRendered.
     */
    override fun onSurfaceSizeChanged(newWidth: Int, newHeight: Int) {
        super.onSurfaceSizeChanged(newWidth, newHeight)

        renderThread?.post {
            pendingCallback = true
        }

        requestRenderFrame()
    }

    /**
     * Setting a value below the last drawn timestamp makes the next renderFrame reset the engine's
     * internal state.
     */
    fun resetVideoTimestamp(timestamp: Long) {
        videoTimestamp = timestamp
    }
}
