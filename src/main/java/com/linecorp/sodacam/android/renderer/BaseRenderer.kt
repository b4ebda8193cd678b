package com.linecorp.sodacam.android.renderer

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.Surface

import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineEventListener
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.impl.FaceDetection
import com.linecorp.kuru.impl.SodaRenderQueue
import com.linecorp.kuru.utils.KuruLogging
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.kuru.wrapper.SodaKuruEngineParam
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.kuru.KuruRenderer
import com.linecorp.sodacam.android.kuru.beauty.KuruRenderChainBeautyManager
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import com.linecorp.sodacam.android.kuru.SodaKuruMediaInfoProvider
import unnamed.EglContextHolder
import unnamed.EglCore
import unnamed.FrameBufferGroup
import unnamed.RecordEncoder
import unnamed.GroupFrameBuffer
import unnamed.RenderResources
import unnamed.RenderThread
import io.reactivex.Scheduler
import com.linecorp.sodacam.android.style.model.StyleItem
import unnamed.StyleStickerModel
import unnamed.SurfaceCreationStandBy
import unnamed.TaskRunnable
import unnamed.ResultCallback2
import unnamed.UiEventListener

/**
 * Common rendering core for Soda camera/editor.
 *
 * It contains:
 *  - SurfaceTexture 초기화
 *  - EGL / RenderThread / KuruRenderer 연결
 *  - 필터·스타일·뷰티 공통 설정 API
 *
 * 서브클래스별 차이는 [initDefaultBeautyParam], [onDestroy] 같은
 * 추상 메서드에서 처리한다.
 */
abstract class BaseRenderer(
    context: Context?,
    private val processHandler: SodaKuruEngineEventListener.ProcessHandler?
) {

    /* ------------------------------------------------------------
     * 기본 설정 값 / 플래그
     * ------------------------------------------------------------ */

    /** EGL / 렌더 스레드 관련 핵심 객체들 */
    @get:JvmName("renderThreadValue") // getRenderThread() below is the other form
    protected var renderThread: RenderThread? = null
    @get:JvmName("frameQueueValue") // getFrameQueue() below is the other form
    protected var frameQueue: FrameBufferGroup? = null
    private var renderResources: RenderResources? = null
    private var glCore: EglCore? = null
    @get:JvmName("windowSurfaceValue") // getWindowSurface() below is the other form
    protected var windowSurface: RecordEncoder? = null

    /** Kuru (엔진) 래퍼 */
    protected val kuruRenderer: KuruRenderer by lazy {
        // This is built lazily on first access, so the abstract engineMode, isMirrored and
        // isFrontCamera are read only after subclass initialization. Their values are captured
        // once, and later changes do not reach this instance.
        KuruRenderer(
            context,
            engineMode,
            isMirrored,
            isFrontCamera,
            imageRect,
            processHandler
        )
    }


    /** Surface / 루프 관련 플래그들 */
    private var surfaceValid = false
    private var initialized = false
    private var resumePending = false
    private var firstRenderPending = false
    private var ready = false
    private var bokehPending = true
    private var asyncRenderingFlag = true

    /** 화면/버퍼 크기 */
    private var surfaceWidth = -1
    private var surfaceHeight = -1
    private var frameWidth = 0
    private var frameHeight = 0

    /** 뷰 크기 */
    @get:JvmName("viewWidthValue") @set:JvmName("viewWidthValue") // getViewWidth()/setViewWidth() below are the other forms
    protected var viewWidth = 0
    @get:JvmName("viewHeightValue") @set:JvmName("viewHeightValue") // getViewHeight()/setViewHeight() below are the other forms
    protected var viewHeight = 0

    /** 터치 좌표 변환에 쓰는 이미지 영역 */
    @get:JvmName("imageRectValue") // getImageRect() below is the other form
    protected val imageRect: Rect = Rect(0, 0, 0, 0)

    /** 터치 영역 스케일 계산용 행렬 */
    private val viewMatrix: Matrix = Matrix()

    /** Surface / SurfaceTexture */
    private var surface: Surface? = null
    /**
     * This starts at false and turns true only after the first surface has been created and a
     * listener is registered.
     */
    private val surfaceSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)
    private var pauseSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)

    /** Surface 생성 대기 */
    private var surfaceCreationStandBy: SurfaceCreationStandBy =
        SurfaceCreationStandBy.DEFAULT

    /** 전체 렌더 작업용 Runnable */
    private val drawTask: Runnable = Runnable {
        // The unlock sits in finally so that the draw lock is released even when renderFrame
        // throws. Otherwise a later draw would find the lock still held.
        try {
            kuruRenderer.drawLock()
            drawFrame()
        } finally {
            kuruRenderer.drawUnlock()
        }
    }

    /** 화면 클리어 색 (기본은 흰색 불투명) */
    private var clearRed = 1.0f
    private var clearGreen = 1.0f
    private var clearBlue = 1.0f
    private var clearAlpha = 1.0f

    /** 콜백들 */
    private var firstRenderListener: BaseRenderView.UiEventCallback? = null
    private var bokehListener: BaseRenderView.RenderReadyListener? = null
    private var surfaceListener: BaseRenderView.SurfaceCallback? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    /* ============================================================
     * Template Hooks / Abstract Methods
     * ============================================================ */

    abstract val engineMode: Mode

    abstract val isFrontCamera: Boolean

    abstract val isMirrored: Boolean

    /** 첫 서피스 생성 후 호출 */
    abstract fun onSurfaceInitialized()

    /** 렌더러 종료 처리 */
    abstract fun onDestroy(onDone: (() -> Unit)? = null)

    /** Tears the renderer down by way of onDestroy; onComplete runs when that is done. */
    open fun destroy(onComplete: (() -> Unit)?) = onDestroy(onComplete)

    open fun destroy() = destroy(null)

    /** 프레임 한 장 렌더링 */
    abstract fun renderFrame()

    /** 초기 뷰티 값 세팅 */
    abstract fun initDefaultBeautyParam(initParams: EditRenderView.InitParams? = null)

    /* ============================================================
     * Edit-renderer base (EditRenderer, ImageEditRenderer, VideoEditRenderer)
     * ============================================================ */

    /** The texture of the last frame the renderer produced (0 before one); the glass view draws it. */
    var textureId: Int = 0
        protected set

    /** The engine mode the frame is drawn in; the edit renderers name it renderMode. */
    open val renderMode: Mode
        get() = engineMode

    /** The area of the output surface the picture is fitted into (set by the edit renderers). */
    protected val viewRect: Rect = Rect()

    /** The EGL window surface frames are drawn to and presented on; null while there is none. */
    protected val eglSurface: RecordEncoder?
        get() = windowSurface

    /**
     * The offscreen frame buffer the edit renderers draw their effect passes into. Created on the
     * render thread by ensureFrameReady, sized by setOutputSize, released by the renderer's destroy.
     */
    protected var effectHelper: GroupFrameBuffer? = null

    private var lastEditEvent: EditRenderView.EditEvent? = null

    /** The tap-trigger index of the applied sticker (the edit renderers report their own). */
    open fun getTriggerIndex(): Int? = getTapTriggerIndex()

    /** Takes an edit that the renderer reports; the edit renderers hand it on to their view. */
    open fun setEditRenderListener(editRenderListener: EditRenderView.EditEvent?) {
        lastEditEvent = editRenderListener
    }

    fun getLastEditEvent(): EditRenderView.EditEvent? = lastEditEvent

    /** Runs on the render thread before each frame is drawn: initialises the state once. */
    protected open fun ensureFrameReady() {
        initialize()
        if (effectHelper == null) {
            effectHelper = GroupFrameBuffer()
        }
    }

    /**
     * Called before the renderer's GL state is torn down; the edit renderers release their engine
     * and render thread here. The base has nothing of its own beyond stopping the frame loop.
     */
    open fun onPrepareRender() {
        renderThread?.removeCallback(drawTask)
    }

    /** Draws one frame on the render thread (drawTask calls it under the draw lock). */
    open fun drawFrame() {
        renderFrame()
    }

    /** Asks the render thread for one more frame. */
    open fun requestRenderFrame() {
        requestRender()
    }

    /* ============================================================
     * 기본 Getter/Setter 래퍼
     * ============================================================ */

    fun getBeautyManager(): KuruRenderChainBeautyManager? = kuruRenderer.kuruRenderChainBeautyManager
    fun getRenderParam2(): KuruRenderChainWrapper.RenderParam? = kuruRenderer.renderParam
    fun getSodaRenderQueue(): SodaRenderQueue = kuruRenderer.sodaRenderQueue
    open fun getStickerId2(): Long {
        val stickerId: Number = kuruRenderer.stickerId
        return stickerId.toLong()
    }
    open fun getStickerEngineId(): Long {
        // This is 0 when there is no engine sticker.
        return kuruRenderer.sodaKuruEngineParam?.engineSticker?.stickerId ?: 0L
    }
    fun getSodaKuruEngineParam(): SodaKuruEngineParam = kuruRenderer.sodaKuruEngineParam
    fun getCurrentLutFilterModel2(): LutFilterModel = kuruRenderer.currentLutFilterModel
    fun getProcessHandler() = processHandler

    protected fun getFrameQueue() = frameQueue
    protected fun getRenderResources() = renderResources
    fun getWindowSurface() = windowSurface
    fun getGlCore() = glCore
    fun getRenderThread() = renderThread
    protected fun getFrameWidth() = frameWidth
    protected fun getFrameHeight() = frameHeight
    fun getFrameStatus(): Scheduler? = renderThread?.renderer

    private var repeatRenderSubscription: io.reactivex.disposables.Disposable? = null

    /**
     * Renders repeatedly every 1000 / targetFps ms (30 fps gives 33 ms) until stopRepeatRender;
     * an earlier repeater is disposed first, and ticks are dropped while the render thread is down.
     */
    open fun startRepeatRender(targetFps: Int) {
        repeatRenderSubscription?.dispose()
        repeatRenderSubscription = Observable.interval(1000 / targetFps.toLong(), java.util.concurrent.TimeUnit.MILLISECONDS)
            .filter { renderThread?.isAlive == true }
            .subscribe { requestRender() }
    }

    /** Stops the repeater, drops the pending render requests and renders once more (then runWhenReady). */
    open fun stopRepeatRender(runWhenReady: Runnable? = null) {
        repeatRenderSubscription?.dispose()
        repeatRenderSubscription = null
        renderThread?.removeAllCallbacks()
        if (runWhenReady != null) requestRenderAfter(runWhenReady) else requestRender()
    }
    /**
     * The result is 1-based: an active tap trigger index of 0 yields 1. It is 0 when no sticker is
     * downloaded.
     */
    open fun getTapTriggerIndex() = (kuruRenderer.styleStickerModel?.downloadedSticker?.let { KuruEngine.SceneConfig.getActiveTapTriggerIdx(it.stickerId) + 1 } ?: 0)

    /** Clears the style sticker's active tap trigger (engine index -1), so getTapTriggerIndex reads 0. */
    fun clearTapTriggerIndex() {
        kuruRenderer.styleStickerModel?.downloadedSticker?.let { KuruEngine.SceneConfig.setActiveTapTriggerIdx(it.stickerId, -1) }
    }

    open fun getOverlayId(): Int? = null

    /** While set, the edit render view keeps asking for frames (beauty restore brushing). */
    var isBeautyRestoreEnabled: Boolean = false

    /** One Unit for each frame drawn; the edit renderers emit it when their frame is done. */
    protected val frameSubject: PublishSubject<Unit> = PublishSubject.create()

    open val frameRendered: Observable<Unit>
        get() = frameSubject

    private var editRenderListener: EditRenderView.EditRenderListener? = null

    fun getRenderListener(): EditRenderView.EditRenderListener? = editRenderListener

    fun setRenderListener(listener: EditRenderView.EditRenderListener?) {
        this.editRenderListener = listener
    }

    fun setTouchBeautyRestore(enabled: Boolean) {
        kuruRenderer.setTouchBeautyRestoreMode(enabled)
    }

    fun setTouchDistortionBrushSize2(size: Float) {
        kuruRenderer.setTouchDistortionBrushSize(size)
        // Drag strength is reset to 0.3 whenever the brush size is set.
        kuruRenderer.setDistortionDragStrength(0.3f)
    }

    fun setDistortionRestoreStrength2(strength: Float) {
        kuruRenderer.setDistortionRestoreStrength(strength)
    }

    /** True while the touch-distortion (manual slim) undo stack holds a stroke. */
    fun isUndoableTouchDistortion2(): Boolean = kuruRenderer.isUndoableTouchDistortion()

    fun setInpaintBrushSizeRange(minSize: Float, maxSize: Float) {
        kuruRenderer.setInpaintBrushMinMaxSize(minSize, maxSize)
    }

    fun setInpaintBrushScale2(scale: Float) {
        kuruRenderer.setInpaintBrushScale(scale)
    }

    fun setInpaintModelSize2(size: Int) {
        kuruRenderer.setInpaintModelSize(size)
    }

    fun setMediaInfoProvider(mediaInfoProvider: SodaKuruMediaInfoProvider) {
        kuruRenderer.kuruEngineWrapperListener.setSodaKuruMediaInfoProvider(mediaInfoProvider)
    }

    /** Whether a sticker is applied now: the engine holds a sticker with a non-zero id. */
    fun isStickerActive(): Boolean = getStickerEngineId() != 0L

    /** The sticker id of the applied style, 0 when no style is applied. */
    open fun getStyleId(): Long = kuruRenderer.styleStickerModel?.downloadedSticker?.stickerId?.toLong() ?: 0L

    fun hasTouchSticker() = kuruRenderer.styleStickerModel?.downloadedSticker?.hasTouch() ?: false
    open fun hasStickerTouch() = kuruRenderer.styleStickerModel?.downloadedSticker?.hasTouch() ?: false

    open fun canTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        // Coordinates are rounded to the nearest pixel for the hit test, then normalized to 0..1
        // inside imageRect. For example, with imageRect left 100 and width 200, x = 200 gives 0.5.
        // An empty imageRect fails contains, so the divisions are not reached.
        return isTouchActivated() &&
                imageRect.contains((x + 0.5f).toInt(), (y + 0.5f).toInt()) &&
                kuruRenderer.kuruEngineWrapper?.engineStatus
                    ?.canTouch(
                        PointF(
                            (x - imageRect.left) / imageRect.width(),
                            (y - imageRect.top) / imageRect.height()
                        )
                    ) == true
    }


    fun isTouchable(e: MotionEvent): Boolean {
        val p = kuruRenderer.kuruEngineWrapperListener.onTouchDown(e)
        // This is an identity check against the sentinel returned when the down event maps to no
        // point. Such events are never touchable.
        if (p === KuruEngineEventListener.NULL_POINT) return false
        return kuruRenderer.kuruEngineWrapper?.engineStatus?.canTouch(p) ?: false
    }

    open fun isTouchActivated(): Boolean {
        val hasSticker = hasStickerTouch()
        val engineTouchable =
            kuruRenderer.kuruEngineWrapper?.engineStatus?.touchActivated?.value ?: false
        return hasSticker || engineTouchable
    }

    open fun isWatermarkForcedOff(runMode: CameraModel.CameraRunMode?): Boolean =
        kuruRenderer.styleStickerModel
            ?.downloadedSticker
            ?.forceOffWatermark ?: false
    /**
     * This throws if neither initRenderComponents nor startRenderThread has run yet.
     */
    open fun isRenderThreadAlive() = renderThread!!.isAlive
    fun isBokehMode2(): Boolean = kuruRenderer.isBokehMode
    fun getViewWidth() = viewWidth
    fun getViewHeight() = viewHeight
    /** The forms the camera renderer calls: the Kuru renderer, the view size, and a task queued on the render thread. */
    protected fun kuruRenderer() = kuruRenderer
    protected fun viewWidth() = viewWidth
    protected fun viewHeight() = viewHeight
    fun queueEvent(runnable: Runnable?) = queueOnRenderThread(runnable)
    fun getSurfaceWidth() = surfaceWidth
    fun getSurfaceHeight() = surfaceHeight
    fun getImageRect(): Rect = imageRect
    fun getSurfaceSubject(): BehaviorSubject<Boolean> = surfaceSubject
    fun getPauseSubject(): BehaviorSubject<Boolean> = pauseSubject


    fun isSurfaceValid() = surfaceValid
    fun isInitialized() = initialized
    fun isResumePending() = resumePending
    fun isFirstRenderPending() = firstRenderPending
    fun isReady() = ready
    fun isAsyncRendering() = asyncRenderingFlag

    fun setSurfaceValid(valid: Boolean) {
        surfaceValid = valid
    }

    fun setResumePending(pending: Boolean) {
        resumePending = pending
    }

    fun setAsyncRendering(async: Boolean) {
        asyncRenderingFlag = async
    }

    fun setBokehListener(listener: BaseRenderView.RenderReadyListener?) {
        bokehListener = listener
    }

    fun setFirstRenderListener(listener: BaseRenderView.UiEventCallback?) {
        firstRenderListener = listener
    }

    fun setSurfaceListener(listener: BaseRenderView.SurfaceCallback?) {
        surfaceListener = listener
    }

    open fun setSurfaceCreationStandBy(standBy: SurfaceCreationStandBy) {
        surfaceCreationStandBy = standBy
    }

    protected fun setFrameWidthValue(value: Int) { frameWidth = value }

    protected fun setFrameHeightValue(value: Int) { frameHeight = value }

    protected fun setViewWidth(value: Int) { viewWidth = value }

    protected fun setViewHeight(value: Int) { viewHeight = value }

    open fun setBokehPending(value: Boolean) {
        bokehPending = value
    }

    open fun setBokehMode2(enabled: Boolean) {
        runThenRender {
            kuruRenderer.setBokehMode(enabled)
            // Turning bokeh off re-arms the one-shot ready notification for the next enable.
            if (!enabled) setBokehPending(true)
        }
    }

    /* ============================================================
     * KuruRenderer Wrapper
     * ============================================================ */

    open fun setCameraFront2(isFront: Boolean) = kuruRenderer.setCameraFront(isFront)

    fun setBokehPower2(value: Float) =
        runThenRender { kuruRenderer.setBokehPower(value) }

    fun setEnableTapTrigger2(enable: Boolean) =
        kuruRenderer.setEnableTapTrigger(enable)

    fun setExposure2(value: Float) =
        kuruRenderer.setExposure(value)

    open fun setFaceDetectionListener2(listener: FaceDetection.Ctrl.Listener?) =
        kuruRenderer.setFaceDetectionListener(listener)

    open fun setFilter2(filter: LutFilterModel?, apply: Boolean) =
        setFilterWithCallback(filter, apply, null)

    open fun setFilterWithCallback(
        filter: LutFilterModel?,
        apply: Boolean,
        complete: Runnable?
    ) {
        kuruRenderer.setFilter(filter, apply, complete)
    }

    open fun setFilterPower2(power: LutFilterModel?) =
        kuruRenderer.setFilterPower(power)

    open fun setExtraFaceForced(forced: Boolean) {
        val ew = kuruRenderer.kuruEngineWrapper
        // EXTRA_FACE is forced only if the engine lists it among its count types. Otherwise,
        // including when the wrapper is null, this does nothing.
        val type = ew?.countTypes?.takeIf {
            it.contains(KuruEngine.EngineStatus.CountType.EXTRA_FACE)
        }?.let { KuruEngine.EngineStatus.CountType.EXTRA_FACE }
        if (type != null) {
            kuruRenderer.increaseForceCountType(type, forced)
        }
    }


    open fun setIphoneModeSticker2(sticker: SodaSticker, runnable: Runnable?) {
        kuruRenderer.setIphoneModeSticker(sticker, runnable)
        requestRender()
    }

    open fun setSticker2(sticker: SodaSticker, runnable: Runnable?) {
        kuruRenderer.setSticker(sticker, runnable)
        requestRender()
    }

    open fun setStickerPower2(value: Float) {
        kuruRenderer.setStickerPower(value)
        requestRender()
    }

    open fun setStickerRendererListener2(listener: StickerRenderer.Listener?) =
        kuruRenderer.setStickerRendererListener(listener)

    open fun setStyle2(
        styleItem: StyleStickerModel?,
        soundEffectPower: Float,
        musicOnOffPower: Float,
        kiraKiraPower: Float,
        makeupPower: Float,
        filterPower: Float,
        complete: Runnable?
    ) {
        queueOnRenderThread {
            kuruRenderer.setStyle(
                styleItem,
                soundEffectPower,
                musicOnOffPower,
                kiraKiraPower,
                makeupPower,
                filterPower,
                complete
            )
        }
    }

    open fun setStyleFreePower2(value: Float) = kuruRenderer.setStyleFreePower(value)
    open fun setStyleKiraKiraPower2(value: Float) = kuruRenderer.setStyleKiraKiraPower(value)
    open fun setStyleMakeupPower2(value: Float) = kuruRenderer.setStyleMakeupPower(value)
    open fun setStyleEffectPower2(value: Float) = kuruRenderer.setStyleEffectPower(value)
    open fun setStyleFilterPower2(value: Float) = kuruRenderer.setStyleFilterPower(value)
    open fun setStyleEnabled(enabled: Boolean) = kuruRenderer.styleEnabled(enabled)
    open fun releaseStyle(complete: Runnable?) = kuruRenderer.styleRelease(complete)
    fun releaseIphoneMode(complete: Runnable?) = kuruRenderer.iphoneModeRelease(complete)

    /**
     * A null array is passed through as null. Otherwise the values are copied into a boxed array
     * in the same order.
     */
    open fun setSliderSettingsPower2(settings: FloatArray?) =
        kuruRenderer.setSliderSettingsPower(settings?.toTypedArray())

    open fun setMakeupOnOff2(onOff: Boolean) = kuruRenderer.setMakeupOnOff(onOff)

    fun setUiEventListener2(listener: ResultCallback2?) {
        kuruRenderer.setUiEventListener(listener)
    }

    /** 화면 pause/resume 제어 (engine + subject) */
    open fun setRenderPaused(paused: Boolean) {
        // Subscribers see the new pause state before the engine is paused or resumed.
        pauseSubject.onNext(paused)
        if (paused) {
            kuruRenderer.onPause()
        } else {
            kuruRenderer.onResume()
        }
    }

    open fun setViewTransform(scaleX: Float, scaleY: Float, translateX: Float, translateY: Float) {
        kuruRenderer.kuruEngineWrapper?.setViewTransform(scaleX, scaleY, translateX, translateY)
    }

    private fun updateTouchRect(index: Int, left: Float, top: Float, width: Float, height: Float) {
        kuruRenderer.kuruEngineWrapper.engineStatus.updateTouchRect(index, left, top, width, height)
    }

    /** 이미지 영역 대비 실제 이미지 크기 비율로 기본 터치 영역을 스케일한다. */
    fun updateTouchRectForImage(imageBounds: RectF) {
        val rect = imageRect
        val touchRect = RectF(KuruEngineWrapper.DEFAULT_RECT)
        // imageRect must be non-empty, or these ratios divide by zero. For example, imageBounds
        // width 150 over a rect width of 300 gives scaleX 0.5.
        val scaleX = imageBounds.width() / rect.width()
        val scaleY = imageBounds.height() / rect.height()
        // The shared matrix is reset first so that scales from earlier calls do not accumulate.
        viewMatrix.reset()
        // Scaling pivots on (0.5, 0.5), so the center stays fixed. A span of 0..1 with scale 0.5
        // becomes 0.25..0.75.
        viewMatrix.postScale(scaleX, scaleY, 0.5f, 0.5f)
        viewMatrix.mapRect(touchRect)
        updateTouchRect(0, touchRect.left, touchRect.top, touchRect.width(), touchRect.height())
    }

    /* ============================================================
     * RenderThread / 큐 관리
     * ============================================================ */

    open fun addToRenderQueue(run: Runnable) {
        getSodaRenderQueue().add(run)
    }

    open fun queueOnRenderThread(runnable: Runnable?) {
        // With async rendering off, the runnable runs inline on the caller's thread. With it on,
        // renderThread must already exist, or the !! throws.
        if (!asyncRenderingFlag) {
            runnable?.run()
        } else {
            renderThread!!.post(runnable)
        }
    }
    /** 렌더 스레드 맨 앞에 작업을 태워 즉시 실행되도록 한다. */
    protected open fun postRenderTask(runnable: Runnable?) {
        if (!asyncRenderingFlag) {
            runnable?.run()
        } else {
            // Unlike queueOnRenderThread, this jumps ahead of any work already queued on the
            // render thread.
            renderThread!!.postAtFrontOfQueue(runnable)
        }
    }


    /** 파라미터 변경 후 즉시 렌더 */
    open fun runThenRender(runnable: Runnable?) {
        queueRunnableAndRender(true, runnable)
    }

    open fun queueRunnableAndRender(immediately: Boolean, runnable: Runnable?) {
        if (!asyncRenderingFlag) {
            runnable?.run()
        } else {
            renderThread!!.repost(runnable)
        }
        // The render request is made only after the runnable has been run or handed to the render
        // thread.
        if (immediately) requestRender()
    }

    open fun requestRenderAfter(afterRequestRender: Runnable) {
        // Any pending plain draw is dropped so that the frame is drawn inside the combined task.
        // The callback then runs only after that draw.
        renderThread?.removeCallback(drawTask)
        renderThread?.post {
            drawTask.run()
            afterRequestRender.run()
        }
    }

    /** Draws a frame, then runs afterRequestRender on the render thread. */
    open fun requestRender(afterRequestRender: Runnable) = requestRenderAfter(afterRequestRender)

    open fun requestRender() {
        // This does nothing when no render thread exists yet.
        renderThread?.repost(drawTask)
    }

    /* ============================================================
     * EGL / Thread 초기화
     * ============================================================ */

    open fun initRenderComponents() {
        renderThread = RenderThread()
        renderResources = RenderResources()
        frameQueue = FrameBufferGroup()
        effectHelper = GroupFrameBuffer()
    }

    protected open fun initialize() {
        if (isInitialized()) return

        viewWidth = 0
        viewHeight = 0

        // initialized is always false here, because of the early return, so the base
        // clearInitialized returns at once. Overrides are still called before the flag is set.
        this.clearInitialized()
        initialized = true
    }

    /** Undoes initialize: subclasses free what they built there, then call super. */
    protected open fun releaseState() {
        clearInitialized()
    }

    protected open fun clearInitialized() {
        filtersInitialized = false
        if (!isInitialized()) return
        initialized = false
    }

    fun startRenderThread() {
        renderThread = RenderThread().apply { start() }
    }

    protected open fun quitRenderThread() {
        renderThread!!.quit()
    }

    open fun flushRenderThread() {
        renderThread?.removeAllCallbacks()
    }

    protected open fun releaseGlResources() {
        // The context is unbound first, and the window surface is released before the core it was
        // created from.
        glCore?.makeNothingCurrent()
        windowSurface?.let {
            it.release()
            windowSurface = null
        }
        glCore?.let {
            it.release()
            glCore = null
        }
    }

    protected open fun initFirstSurface(surface: Surface) {
        if (!surface.isValid) return
        releaseGlResources()

        // The new core's context is published through EglContextHolder inside apply, before any
        // window surface is created on it.
        glCore = EglCore().apply { EglContextHolder.setSharedContext(getEglContext()) }
        windowSurface = RecordEncoder(glCore, surface, false)
        windowSurface!!.makeCurrent()

        // The surface is cleared and presented once so that its first visible frame is the clear
        // color.
        clearScreen()
        windowSurface!!.swapBuffers()

        // surfaceValid turns true only after a surface is current and presented.
        // onSurfaceInitialized runs after that.
        surfaceValid = true
        onSurfaceInitialized()
        SodaApplication.profiler.tockWithInfo("BaseRenderView.firstSurfaceCreated")
    }

    protected open fun initSurfaceRender(surface: Surface?) {
        if (surface == null || !surface.isValid) return

        // This path reuses the existing glCore and only swaps the window surface, so
        // initFirstSurface must have created the core already.
        if (windowSurface != null) {
            glCore!!.makeNothingCurrent()
            windowSurface!!.release()
            windowSurface = null
        }

        windowSurface = RecordEncoder(glCore, surface, false)
        windowSurface!!.makeCurrent()
        clearScreen()
        windowSurface!!.swapBuffers()

        surfaceValid = true

        // Unlike the first-surface path, a frame is requested right away, because the engine is
        // already set up.
        requestRender()
        SodaApplication.profiler.tockWithInfo("BaseRenderView.newSurfaceCreated")
    }

    protected open fun clearScreen() {
        GLES20.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    }

    /* ============================================================
     * SurfaceTexture 콜백
     * ============================================================ */

    fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        val surface = Surface(surfaceTexture)
        if (!surface.isValid) return
        SodaApplication.profiler.tockWithInfo("BaseRenderView.onSurfaceTextureAvailable")

        // A live render thread keeps its EGL core and only needs a new window surface. Otherwise a
        // fresh thread is started, and full initialization waits for the standby signal.
        if (isRenderThreadAlive()) {
            Log.e("CameraANRTest", "renderThreadIsAlive()")
            runThenRender { surfaceCreatedRenderThread(surface) }
        } else {
            Log.e("CameraANRTest", "new new renderthread")
            startRenderThread()
            runThenRender { awaitSurfaceAndInit(surface) }
        }

        updateSurfaceSize(width, height)
        this.surface = surface
    }

    private fun surfaceCreatedRenderThread(surface: Surface) {
        KuruLogging.K_LOG.warn("=== GLWrapper.surfaceCreated1 ===")
        initSurfaceRender(surface)
    }

    private fun awaitSurfaceAndInit(surface: Surface) {
        try {
            // This blocks the render thread until the standby is released. On interrupt, the
            // surface is not initialized and no listener is told.
            surfaceCreationStandBy.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
            return
        }
        KuruLogging.K_LOG.warn("=== GLWrapper.surfaceCreated2 ===")
        initFirstSurface(surface)
        // The listener call and the true emission run on the main thread. The subject is updated
        // only when a listener is registered.
        if (surfaceListener != null) {
            mainHandler.post {
                surfaceListener!!.onSurfaceReady()
                surfaceSubject.onNext(true)
            }
        }
    }

    /**
     * The surface is marked valid here as well, so a size change alone re-enables drawing.
     */
    open fun onSurfaceChanged(width: Int, height: Int) {
        updateSurfaceSize(width, height)
        surfaceValid = true
        requestRender()
    }

    /** The render view's surface callbacks (BaseRenderView) under the names it calls. */
    fun onSurfaceAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) =
        onSurfaceTextureAvailable(surfaceTexture, width, height)

    open fun onSurfaceSizeChanged(width: Int, height: Int) = onSurfaceChanged(width, height)

    open fun onSurfaceDestroyed() {
        // The surface is marked invalid before it is released. Unlike creation, the listener here
        // is called on the caller's thread.
        surfaceValid = false
        surface?.let {
            it.release()
            this.surface = null
        }
        if (surfaceListener != null) {
            surfaceListener!!.onSurfaceReleased()
            surfaceSubject.onNext(false)
        }
    }

    open fun updateSurfaceSize(width: Int, height: Int) {
        surfaceWidth = width
        surfaceHeight = height
        kuruRenderer.setSurfaceSize(width, height)
    }

    /* ============================================================
     * 터치 이벤트 브리지
     * ============================================================ */

    open fun onTouchDown2(event: MotionEvent): Boolean {
        val eventResponded = kuruRenderer.onTouchDown(event)
        requestRender()
        return eventResponded
    }

    open fun onTouchDownSmartBlur2(event: MotionEvent): Boolean {
        val eventResponded = kuruRenderer.onTouchDownSmartBlur(event)
        requestRender()
        return eventResponded
    }

    open fun onTouchMove2(event: MotionEvent?) {
        kuruRenderer.onTouchMove(event)
        requestRender()
    }

    open fun onTouchUp2() {
        kuruRenderer.onTouchUp()
        requestRender()
    }

    open fun onTouchCancel2() {
        kuruRenderer.onTouchCancel()
        requestRender()
    }

    /* ============================================================
     * First Render / Bokeh Ready
     * ============================================================ */

    fun setFirstRenderPendingFlag(pending: Boolean) {
        firstRenderPending = pending
    }

    open fun beginFirstRender() {
        // The flag is set before the task is queued, so it is already true when the render thread
        // runs the task.
        firstRenderPending = true
        runThenRender(object : TaskRunnable() {
            override fun execute() {
                setRenderPaused(false)
                resumePending = false
            }
        })
    }

    protected open fun finishFirstRender() {
        // This fires at most once per pending cycle, because the flag is cleared before posting.
        if (firstRenderPending) {
            SodaApplication.profiler.tockWithInfo("BaserRenderView.onFirstRender-end")
            KuruEngine.ServerConfig.setUsesHttps(true)
            firstRenderPending = false

            mainHandler.post {
                // The listener is read when the main-thread task runs, so a listener swapped
                // before then is the one called.
                val listener = firstRenderListener
                if (listener != null) {
                    listener.onUiEvent()
                    KuruLogging.K_LOG.warn("=== GLWrapper.checkFirstRender2 ===")
                }
            }
        }
    }

    protected open fun notifyBokehReadyOnce() {
        // 1) Kuru 에서 보케 모드가 켜져 있는지 먼저 확인
        if (kuruRenderer.isBokehMode && bokehPending) {
            bokehPending = false

            // 등록된 콜백으로 1회 통보
            bokehListener?.onRenderReady()
        }
    }


    /* ============================================================
     * 공통 유틸
     * ============================================================ */

    open fun resumeRendering() {
        runThenRender(object : TaskRunnable() {
            override fun execute() {
                // This leaves the engine paused with resumePending true. beginFirstRender later
                // clears both.
                setRenderPaused(true)
                resumePending = true
                kuruRenderer.kuruEngineWrapper?.checkResume()
            }
        })
    }

    /** Runs runnable on the render thread just before the engine draws the next frame. */
    fun runOnDraw(runnable: Runnable) = kuruRenderer.runOnBeforeDraw(runnable)

    fun resetBeautyFilterParams() {
        KuruEngineWrapper.resetBeautyFilterParams()
    }

    fun applyRenderParam() {
        kuruRenderer.updateRenderParam()
    }

    /** Runs block on the render thread once the frame state (effect buffer) is set up, then draws. */
    fun ensureFbo(block: () -> Unit) = runThenRender {
        ensureFrameReady()
        block()
    }

    /**
     * The new color is used at the next clearScreen, which happens only when a surface is
     * initialized. Until then the color stays opaque white.
     */
    fun setClearColor(red: Float, green: Float, blue: Float, alpha: Float) {
        clearRed = red
        clearGreen = green
        clearBlue = blue
        clearAlpha = alpha
    }

    open fun clearFilter2() = kuruRenderer.clearFilter()

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    /* ============================================================
     * Camera path: scene and render sizes, the scene frame buffer, the capture surface and the
     * pause/active state that CameraRenderer reads
     * ============================================================ */

    /** Where the camera frame is drawn in the view; CameraRenderer.updateCropRect sets it. */
    private val renderRect: Rect = Rect(0, 0, 0, 0)
    private var sceneWidth = 0
    private var sceneHeight = 0
    private var renderWidth = 0
    private var renderHeight = 0
    private var sceneFrameBuffer: GroupFrameBuffer? = null
    private val captureSurface = CaptureSurface()
    private val captureTarget = GroupFrameBuffer()
    private var filtersInitialized = false
    private var redrawRequested = false
    private var rendering = false
    private var suspended = false
    private var active = false

    fun renderRect(): Rect = renderRect
    fun sceneWidth() = sceneWidth
    fun sceneHeight() = sceneHeight
    fun setSceneWidth(value: Int) { sceneWidth = value }
    fun setSceneHeight(value: Int) { sceneHeight = value }
    fun renderWidth() = renderWidth
    fun renderHeight() = renderHeight
    fun setRenderWidth(value: Int) { renderWidth = value }
    fun setRenderHeight(value: Int) { renderHeight = value }
    fun windowSurface(): RecordEncoder? = windowSurface
    /** The scene frame buffer; initFilters creates it. */
    fun frameBuffer(): GroupFrameBuffer? = sceneFrameBuffer
    fun captureSurface(): CaptureSurface? = captureSurface
    /** The offscreen buffer that captures are drawn into before they are read back. */
    fun outputTarget(): GroupFrameBuffer = captureTarget
    fun pauseSubject(): BehaviorSubject<Boolean> = pauseSubject
    /** Paused while inactive (before onResume, after onPause), suspended, or while the pause subject says so. */
    fun isPaused(): Boolean = !active || suspended || pauseSubject.value == true
    fun isSurfaceReady(): Boolean = surfaceValid
    /** True while the engine renders in snapshot (capture) mode. */
    fun isCaptureRendering(): Boolean = kuruRenderer.kuruEngineWrapper?.sceneRenderConfig?.isSnapshotMode() == true
    fun isRedrawRequested() = redrawRequested
    fun setRedrawRequested(requested: Boolean) { redrawRequested = requested }
    fun isRendering() = rendering
    open fun setRendering(useCamera: Boolean) { rendering = useCamera }
    fun setSuspended(value: Boolean) { suspended = value }
    fun setActive(value: Boolean) { active = value }
    fun isActive() = active
    fun isFiltersInitialized() = filtersInitialized
    fun setBackgroundColor(red: Float, green: Float, blue: Float, alpha: Float) = setClearColor(red, green, blue, alpha)
    fun postEvent(runnable: Runnable?) = postRenderTask(runnable)

    open fun initFilters() {
        if (sceneFrameBuffer == null) sceneFrameBuffer = GroupFrameBuffer()
        filtersInitialized = true
    }

    /** After each drawn frame: the first-render and bokeh-ready notifications. */
    open fun onFrameDrawn() {
        finishFirstRender()
    }

    fun onBokehDrawn() = notifyBokehReadyOnce()

    /** A new window surface on the running render thread. */
    open fun onSurfaceCreated(surface: Surface) = initSurfaceRender(surface)

    open fun onPause() {
        setActive(false)
        setSuspended(true)
    }

    open fun setMirrored(flipped: Boolean) = kuruRenderer.setCameraFront(flipped)

    open fun setSticker(sticker: SodaSticker, cb: Runnable?) = setSticker2(sticker, cb)
    open fun changeSticker(sticker: SodaSticker, cb: Runnable?) = setSticker2(sticker, cb)
    open fun clearSticker(runnable: Runnable?) = setSticker2(SodaSticker.NULL, runnable)

    /** Routes a touch by its action to the engine's touch handlers. */
    open fun onTouch(e: MotionEvent): Boolean = when (e.actionMasked) {
        MotionEvent.ACTION_DOWN -> onTouchDown2(e)
        MotionEvent.ACTION_MOVE -> { onTouchMove2(e); true }
        MotionEvent.ACTION_UP -> { onTouchUp2(); true }
        MotionEvent.ACTION_CANCEL -> { onTouchCancel2(); true }
        else -> false
    }

    open fun releaseSurface() {
        surfaceValid = false
        surface?.release()
        surface = null
    }

    fun releaseEgl() {
        captureTarget.release()
        sceneFrameBuffer?.release()
        releaseGlResources()
    }

    companion object

}
