/*
 * Base controller that drives GL rendering through a KuruRenderer on a dedicated render thread,
 * tying a view's SurfaceTexture lifecycle to an EGL context and window surface. When a surface
 * arrives, it either starts a new render thread and builds an EglCore from scratch after waiting
 * on the stand-by gate, or swaps a new WindowSurface into the existing context; both paths clear
 * the frame once and mark the surface ready. Work reaches the render thread through runWhenReady,
 * runAndRequest and postRenderTask, which run inline when async mode is off. Every draw goes
 * through one shared task that holds the renderer's draw lock around the subclass's drawFrame.
 * Filter, style, bokeh, sticker and touch calls forward to the renderer and usually request a
 * frame, while surface, pause and first-render state reach the main thread through listeners and
 * BehaviorSubjects.
 */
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

import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject

import unnamed.EglContextHolder
import unnamed.EglCore
import unnamed.GroupFrameBuffer
import unnamed.PendingQueue
import unnamed.RenderThread
import unnamed.TaskRunnable
import unnamed.StyleStickerModel as StyleItem3
import unnamed.SurfaceCreationStandBy
import unnamed.UiEventListener
import unnamed.RecordEncoder as WindowSurface

abstract class RenderViewController(
    context: Context?,
    private val processHandler: SodaKuruEngineEventListener.ProcessHandler?
) {

    companion object

    /**
     * Deferred until first access, so the abstract getEngineMode, shouldUseFaceDetection and
     * shouldUseFrontCamera are only called then and must already give their final answers; it also
     * keeps imageRect, declared further down, from being read before its initializer has run.
     */
    protected val renderer: KuruRenderer by lazy {
        KuruRenderer(
            context,
            getEngineMode(),
            shouldUseFaceDetection(),
            shouldUseFrontCamera(),
            imageRect,
            processHandler
        )
    }

    // region view

    private var surfaceCreationStandBy: SurfaceCreationStandBy = SurfaceCreationStandBy.DEFAULT

    /**
     * The gate set here is awaited on the render thread by handleSurfaceCreatedAsync before any
     * EGL setup, so it only affects a surface that arrives while no render thread is alive; set it
     * before that surface shows up.
     */
    open fun setSurfaceCreationStandBy(surfaceCreationStandBy: SurfaceCreationStandBy){
        this.surfaceCreationStandBy = surfaceCreationStandBy
    }

    private var firstRenderListener: BaseRenderView.UiEventCallback? = null

    fun setFirstRenderListener(pFiRLi: BaseRenderView.UiEventCallback?) {
        firstRenderListener = pFiRLi
    }

    private var bokehListener: BaseRenderView.RenderReadyListener? = null

    fun setBokehListener(pBokehListener: BaseRenderView.RenderReadyListener?) {
        bokehListener = pBokehListener
    }

    private var surfaceListener: BaseRenderView.SurfaceCallback? = null

    fun setSurfaceListener(pSuListener: BaseRenderView.SurfaceCallback?) {
        surfaceListener = pSuListener
    }

    private var rendering: Boolean = false

    fun isRendering(): Boolean {
        return rendering
    }

    fun setRendering(rendering: Boolean) {
        this.rendering = rendering
    }

    /**
     * Set by beginFirstRender and cleared by onFirstRenderEnd; while it is true, the next
     * onFirstRenderEnd notifies the first-render listener on the main thread.
     */
    private var firstRenderPending: Boolean = false

    fun isFirstRenderPending(): Boolean {
        return firstRenderPending
    }

    fun setFirstRenderPending(firstRenderPending: Boolean) {
        this.firstRenderPending = firstRenderPending
    }

    protected fun setBufferWidth(bufferWidth: Int) {
        this.bufferWidth = bufferWidth
    }

    protected fun setBufferHeight(bufferHeight: Int) {
        this.bufferHeight = bufferHeight
    }

    /**
     * Starts at 0 and is reset to 0 by initializeState; only subclasses write it, through the
     * protected setter.
     */
    private var bufferWidth: Int = 0

    fun getBufferWidth(): Int {
        return bufferWidth
    }

    private var bufferHeight: Int = 0

    fun getBufferHeight(): Int {
        return bufferHeight
    }

    private var displayWidth: Int = 0

    protected fun setDisplayWidth(displayWidth: Int) {
        this.displayWidth = displayWidth
    }

    protected fun getDisplayWidth(): Int {
        return displayWidth
    }

    private var displayHeight: Int = 0

    protected fun setDisplayHeight(displayHeight: Int) {
        this.displayHeight = displayHeight
    }

    protected fun getDisplayHeight(): Int{
        return displayHeight
    }

    private var surface: Surface? = null

    /**
     * Replays the latest pause state to new subscribers; setPaused pushes each change before the
     * renderer is paused or resumed.
     */
    private val pauseStateSubject = BehaviorSubject.createDefault(false)

    fun getPauseStateSubject() = pauseStateSubject

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * False until the surface listener's onSurfaceCreated has run on the main thread;
     * releaseSurface sets it back to false only when a surface listener is registered.
     */
    private val surfaceReadySubject = BehaviorSubject.createDefault(false)

    fun getSurfaceReadySubject() = surfaceReadySubject

    /**
     * Stays -1 until the first size arrives through setSurfaceSize2.
     */
    var requestedWidth = -1
        private set
    var requestedHeight = -1
        private set

    private var initialized = false

    fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Starts empty; updateImageBounds and hitTest divide by its width and height, so it needs a
     * nonzero size before either is used.
     */
    private val imageRect = Rect(0, 0, 0, 0)

    fun getImageRect(): Rect {
        return imageRect
    }

    /**
     * The default clear color is opaque white; setClearColor only changes what the next clearFrame
     * uses.
     */
    private var clearR = 1.0f
    private var clearG = 1.0f
    private var clearB = 1.0f
    private var clearA = 1.0f

    fun setClearColor(r: Float, g: Float, b: Float, a: Float) {
        clearR = r
        clearG = g
        clearB = b
        clearA = a
    }

    /**
     * Set to true once a window surface has been made current and cleared, or by onSurfaceChanged;
     * set to false by releaseSurface.
     */
    private var surfaceReady = false

    fun isSurfaceReady(): Boolean {
        return surfaceReady
    }

    /**
     * Acts once until clearInitialized runs: it zeroes the buffer size and then calls
     * clearInitialized. In this base class that call returns at once because initialized is still
     * false, so only overrides do any reset there before initialized becomes true.
     */
    protected open fun initializeState() {
        if (isInitialized()) {
            return
        }

        setBufferWidth(0)
        setBufferHeight(0)
        clearInitialized()
        initialized = true
    }

    /** Undoes initializeState: subclasses free what they built there, then call super. */
    protected open fun releaseState() {
        clearInitialized()
    }

    protected open fun clearInitialized() {
        if (!isInitialized()) {
            return
        }

        initialized = false
    }

    /**
     * setPending writes this flag and isForceRender reads it; resumeRenderer sets it to true and
     * beginFirstRender to false, both from the render thread.
     */
    private var forceRender = false

    fun setPending(forcePending: Boolean) {
        this.forceRender = forcePending
    }

    fun isForceRender(): Boolean {
        return forceRender
    }

    fun setSurfaceReady(surfaceReady: Boolean) {
        this.surfaceReady = surfaceReady
    }

    private var pendingQueue: PendingQueue? = null


    /**
     * Wraps the texture in a Surface and routes it to the render thread only if that Surface is
     * valid; an invalid one is ignored.
     */
    fun onSurfaceTextureAvailable(
        surfaceTexture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        val tempSurface = Surface(surfaceTexture)

        if (tempSurface.isValid) {
            SodaApplication.profiler.tockWithInfo("BaseRenderView.onSurfaceTextureAvailable")

            // isRenderThreadAlive dereferences renderThread, so initRenderComponents or
            // startRenderThread must have run before the first texture arrives. A thread that is
            // not alive holds no usable EGL context, so the full setup path is taken.
            if (!isRenderThreadAlive()) {
                Log.e("CameraANRTest", "new new renderthread")
                startRenderThread()
                runWithRequest {
                    handleSurfaceCreatedAsync(tempSurface)
                }
            } else {
                Log.e("CameraANRTest", "renderThreadIsAlive()")
                // With a live thread, the existing EGL context is kept and only the window surface
                // is swapped.
                runWithRequest {
                    handleSurfaceCreated(tempSurface)
                }
            }

            // Runs on the calling thread straight after posting, so the size reaches the renderer
            // while the surface task may still be queued or blocked on the stand-by gate.
            setSurfaceSize2(width, height)
            surface = tempSurface
        }
    }

    /**
     * Marks the surface ready directly and asks for a frame at the new size.
     */
    open fun onSurfaceChanged(width: Int, height: Int){
        setSurfaceSize2(width, height)
        setSurfaceReady(true)
        requestRender()
    }

    /**
     * Only the Surface wrapper is released here; the EGL window surface and context stay until
     * handleNewSurface or releaseEngine replace them.
     */
    open fun releaseSurface() {
        surfaceReady = false

        if(surface != null) {
            surface?.release()
            surface = null
        }

        surfaceListener?.let {
            it.onSurfaceReleased()
            surfaceReadySubject.onNext(false)
        }
    }

    /**
     * Null until initRenderComponents or startRenderThread runs. requestRender, clearRenderTasks,
     * requestRenderThen and scheduler skip a null thread, while runWhenReady, runAndRequest,
     * postRenderTask and isRenderThreadAlive assert it.
     */
    private var renderThread: RenderThread? = null

    fun getRenderThread() = renderThread

    /**
     * Always posts the same requestRenderTask instance, which is what lets requestRenderThen find
     * and remove a pending one.
     */
    open fun requestRender() {
        renderThread?.repost(requestRenderTask)
    }

    open fun clearRenderTasks() {
        renderThread?.removeAllCallbacks()
    }

    private var asyncEnabled = true

    /**
     * With async on, this posts to the render thread through a non-null assertion; with async off,
     * the runnable runs at once on the caller's thread.
     */
    open fun runWhenReady(runnable: Runnable?){
        if(asyncEnabled){
            renderThread!!.post(runnable)
        } else {
            runnable?.run()
        }
    }

    /**
     * Queues the work with repost and then, if asked, a frame, so the work comes before the draw
     * it affects. Example: runWithRequest(task) queues task and then requestRenderTask.
     */
    open fun runAndRequest(isRequestRenderNeeded: Boolean, runnable: Runnable?){
        if(asyncEnabled){
            renderThread!!.repost(runnable)
        } else{
            runnable?.run()
        }

        if(isRequestRenderNeeded) {
            requestRender()
        }
    }

    open fun runWithRequest(runnable: Runnable?){
        runAndRequest(true, runnable)
    }

    /**
     * The draw lock is released in finally, so an exception from drawFrame still leaves the
     * renderer unlocked for the next frame.
     */
    private val requestRenderTask: Runnable = Runnable {
        try {
            renderer.drawLock();
            drawFrame()
        } finally {
            renderer.drawUnlock()
        }
    }

    /**
     * Drops any pending frame request and posts one task that draws and then runs the callback, so
     * the callback follows a frame just drawn on the render thread.
     */
    open fun requestRenderThen(afterRequestRender : Runnable) {
        renderThread?.removeCallback(requestRenderTask)
        renderThread?.post(Runnable {
            requestRenderTask.run()
            afterRequestRender.run()
        })
    }

    fun setAsyncEnabled(enabled: Boolean){
        asyncEnabled = enabled
    }

    fun isAsyncEnabled(): Boolean {
        return asyncEnabled
    }

    /**
     * postAtFront places the task ahead of work already queued, unlike runWhenReady and
     * runAndRequest.
     */
    protected open fun postRenderTask(task: Runnable?) {
        if (asyncEnabled) {
            renderThread!!.postAtFrontOfQueue(task)
        } else {
            task?.run()
        }
    }

    /**
     * Must run on the render thread with an EGL surface current; both surface setup paths call it
     * before their first swapBuffers.
     */
    open fun clearFrame() {
        GLES20.glClearColor(clearR, clearG, clearB, clearA)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    }


    protected fun getPendingQueue() = pendingQueue

    abstract fun drawFrame()

    abstract fun onFirstSurfaceCreated()

    /**
     * Only the first call after beginFirstRender acts: it turns on HTTPS in the engine's server
     * config, clears the pending flag and posts the listener call to the main thread.
     */
    protected open fun onFirstRenderEnd() {
        if (firstRenderPending) {
            SodaApplication.profiler.tockWithInfo("BaserRenderView.onFirstRender-end")
            KuruEngine.ServerConfig.setUsesHttps(true)
            firstRenderPending = false
            mainHandler.post(::notifyFirstRender)
        }
    }

    private fun notifyFirstRender() {
        firstRenderListener?.let {
            it.onUiEvent()
            KuruLogging.K_LOG.warn("=== GLWrapper.checkFirstRender2 ===")
        }
    }

    /**
     * Fires the bokeh listener at most once while bokeh stays on: bokehNotified starts true, is
     * cleared here, and is set back only when setBokehModeAsync(false) runs.
     */
    protected open fun notifyBokehReady() {
        if (renderer.isBokehMode() && bokehNotified) {
            bokehNotified = false
            bokehListener?.onRenderReady()
        }
    }

    /**
     * Records the size in requestedWidth and requestedHeight before passing it to the renderer.
     */
    open fun setSurfaceSize2(w: Int, h: Int) {
        requestedWidth = w
        requestedHeight = h
        renderer.setSurfaceSize(w, h)
    }

    /**
     * Same as setFilter with no apply callback.
     */
    open fun setFilter2(lutFilterModel: LutFilterModel?,
                        needsAnimation: Boolean) {
        setFilter(lutFilterModel, needsAnimation, null)
    }

    open fun setFilter(lutFilterModel: LutFilterModel?,
                       needsAnimation: Boolean,
                       onApply: Runnable?){
        renderer.setFilter(lutFilterModel, needsAnimation, onApply)
    }

    /** Applies the filter (with its change animation when animate is set), then onApply. */
    open fun applyFilter(lutFilterModel: LutFilterModel?, animate: Boolean, onApply: Runnable?) =
        setFilter(lutFilterModel, animate, onApply)

    open fun removeFilter(){
        renderer.clearFilter()
    }

    open fun setFilterPower(lutFilterModel: LutFilterModel?) {
        renderer.setFilterPower(lutFilterModel)
    }

    open fun setEffectPower(effectPower: Float) {
        renderer.setStyleEffectPower(effectPower)
    }

    open fun setMakeupPower(makeupPower: Float) {
        renderer.setStyleMakeupPower(makeupPower)
    }

    open fun setStyleFilterPower2(filterPower: Float) {
        renderer.setStyleFilterPower(filterPower)
    }

    open fun setStyleKiraKiraPower2(kiraKiraPower: Float) {
        renderer.setStyleKiraKiraPower(kiraKiraPower)
    }

    /**
     * A null array reaches the renderer as null; otherwise its values are passed as a boxed array.
     */
    open fun setSliderPower(sliderSettings: FloatArray?) {
        renderer.setSliderSettingsPower(sliderSettings?.toTypedArray())
    }

    open fun setStyleEnabled(useStyle: Boolean) {
        renderer.styleEnabled(useStyle)
    }

    private var bokehNotified = true

    abstract fun getEngineMode(): Mode

    abstract fun shouldUseFaceDetection(): Boolean

    abstract fun shouldUseFrontCamera(): Boolean

    /**
     * Publishes the new state on pauseStateSubject, then pauses or resumes the renderer on the
     * calling thread.
     */
    open fun setPaused(isPause: Boolean) {
        pauseStateSubject.onNext(isPause)
        if (isPause) {
            renderer.onPause()
        } else {
            renderer.onResume()
        }
    }

    /**
     * Runs on the render thread and then requests a frame; checkResume is called only after the
     * pause and force flags have been set.
     */
    open fun resumeRenderer() {
        runWithRequest(object : TaskRunnable() {
            override fun execute() {
                setPaused(false)
                setPending(true)
                renderer.kuruEngineWrapper?.checkResume()
            }
        })
    }

    open fun setIphoneModeEnabled(enable: Boolean) {
        renderer.iphoneModeEnabled(enable)
    }

    /**
     * Runs on the render thread; turning bokeh off re-arms bokehNotified so that the next bokeh
     * session notifies its listener again.
     */
    open fun setBokehModeAsync(enable: Boolean) {
        runWithRequest (Runnable {
            renderer.setBokehMode(enable)
            if (!enable) {
                setBokehNotified(true)
            }
        })
    }

    open fun setBokehNotified(set: Boolean) {
        bokehNotified = set
    }

    fun setBokehPowerAsync(bokehPower: Float) {
        runWithRequest(Runnable {
            renderer.setBokehPower(bokehPower)
        })
    }

    /**
     * Reused by every updateImageBounds call and reset before each use, so no earlier scale
     * carries over.
     */
    private val imageMatrix = Matrix()

    /**
     * Scales the engine's default normalized rect about the center (0.5, 0.5) by the ratio of
     * drawn size to imageRect, then hands it to the engine as touch rect type 0. Example: a
     * drawRect 540 wide over an imageRect 1080 wide gives widthScale 0.5, so an edge at 0 maps to
     * 0.25 and one at 1 maps to 0.75.
     */
    fun updateImageBounds(drawRect: RectF) {
        val normRect = RectF(KuruEngineWrapper.DEFAULT_RECT)

        val widthScale = drawRect.width() / imageRect.width()
        val heightScale = drawRect.height() / imageRect.height()

        imageMatrix.reset()
        imageMatrix.postScale(widthScale, heightScale, 0.5f, 0.5f)
        imageMatrix.mapRect(normRect)

        updateTouchRect(0, normRect.left, normRect.top, normRect.width(), normRect.height())
    }

    private fun updateTouchRect(type: Int, left: Float, top: Float, width: Float, height: Float) {
        renderer.kuruEngineWrapper.engineStatus.updateTouchRect(type, left, top, width, height)
    }

    /**
     * Same test as hasStickerTouch, but not open to override; false when no style sticker has been
     * downloaded.
     */
    fun isStickerTouchable(): Boolean {
        return renderer.getStyleStickerModel()?.downloadedSticker?.hasTouch() ?: false
    }

    open fun hasStickerTouch(): Boolean {
        return renderer.getStyleStickerModel()?.downloadedSticker?.hasTouch() ?: false
    }

    // A sticker without its own touch handling still takes touches while the engine reports touch as active.
    open fun isTouchEnabled(): Boolean {
        if (!hasStickerTouch()) {
            val touchActivated = renderer.kuruEngineWrapper?.engineStatus?.touchActivated?.value ?: false
            if (!touchActivated) {
                return false
            }
        }
        return true
    }

    // Maps the event into the image rect and asks the engine whether that normalized point is touchable.
    open fun hitTest(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        // Adding 0.5 before toInt rounds the coordinates; Rect.contains excludes the right and
        // bottom edges.
        if (isTouchEnabled() && imageRect.contains((x + 0.5f).toInt(), (0.5f + y).toInt())) {
            val engineStatus = renderer.kuruEngineWrapper?.engineStatus
            if (engineStatus != null) {
                // Example: a touch at (150, 250) in an imageRect of (100, 200, 300, 400) becomes
                // (0.25, 0.25).
                return engineStatus.canTouch(
                    PointF(
                        (x - imageRect.left) / imageRect.width(),
                        (y - imageRect.top) / imageRect.height()
                    )
                )
            }
        }
        return false
    }

    /**
     * The engine listener converts the event first; its NULL_POINT sentinel, compared by identity,
     * means there is no point and so no hit.
     */
    fun hitTestTouchDown(e: MotionEvent): Boolean {
        val point = renderer.kuruEngineWrapperListener.onTouchDown(e)
        if (point === KuruEngineEventListener.NULL_POINT) {
            return false
        }
        return renderer.kuruEngineWrapper?.engineStatus?.canTouch(point) ?: false
    }

    open fun isWatermarkForcedOff(mode: CameraModel.CameraRunMode?): Boolean {
        return renderer.getStyleStickerModel()?.downloadedSticker?.forceOffWatermark ?: false
    }

    open fun getEngineStickerId(): Long {
        // 0 when there is no engine param or engine sticker.
        return renderer.sodaKuruEngineParam?.engineSticker?.stickerId ?: 0L
    }

    open fun getTapTriggerIndexOrNull(): Int? {
        return null
    }

    /**
     * Adds 1 to the engine's active tap trigger index, so engine index 0 comes back as 1; returns
     * 0 when no style sticker has been downloaded.
     */
    open fun getActiveTapTriggerIndex(): Int {
        return renderer.getStyleStickerModel()?.downloadedSticker?.let {
            KuruEngine.SceneConfig.getActiveTapTriggerIdx(it.stickerId) + 1
        } ?: 0
    }

    fun setTapTriggerEnabled(enable: Boolean) {
        renderer.setEnableTapTrigger(enable)
    }

    private fun handleSurfaceCreated(surface: Surface) {
        KuruLogging.K_LOG.warn("=== GLWrapper.surfaceCreated1 ===")
        handleNewSurface(surface)
    }

    /**
     * Blocks the render thread until the stand-by gate opens; if interrupted, the surface is
     * dropped with no EGL setup and no listener call. After setup, the listener and the ready
     * subject are updated on the main thread.
     */
    private fun handleSurfaceCreatedAsync(surface: Surface){
        try {
            surfaceCreationStandBy.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
            return
        }
        KuruLogging.K_LOG.warn("=== GLWrapper.surfaceCreated2 ===")
        handleFirstSurface(surface)
        if (surfaceListener != null) {
            mainHandler.post { notifySurfaceCreated() }
        }
    }

    private fun notifySurfaceCreated() {
        surfaceListener!!.onSurfaceReady()
        surfaceReadySubject.onNext(true)
    }

    /**
     * Reuses the current EglCore, so handleFirstSurface must have built one first. The old window
     * surface is released while nothing is current, then the new one is cleared and shown once
     * before a real frame is requested.
     */
    protected open fun handleNewSurface(tempSurface: Surface?) {
        if (tempSurface == null || !tempSurface.isValid) {
            return
        }

        if (windowSurface != null) {
            renderEngine!!.makeNothingCurrent()
            windowSurface!!.release()
            windowSurface = null
        }

        windowSurface = WindowSurface(renderEngine, tempSurface, false)
        windowSurface!!.makeCurrent()
        clearFrame()
        windowSurface!!.swapBuffers()
        surfaceReady = true

        requestRender()

        SodaApplication.profiler.tockWithInfo("BaseRenderView.newSurfaceCreated")
    }

    /**
     * Tears down any earlier context and surface, builds a fresh EglCore and publishes its context
     * through EglContextHolder.setSharedContext. The subclass hook onFirstSurfaceCreated then runs
     * on the render thread with the new surface current.
     */
    protected open fun handleFirstSurface(tempSurface: Surface) {
        if (!tempSurface.isValid) {
            return
        }

        releaseEngine()
        val eglCore = EglCore()
        renderEngine = eglCore
        EglContextHolder.setSharedContext(eglCore.getEglContext())

        windowSurface = WindowSurface(renderEngine, tempSurface, false)
        windowSurface!!.makeCurrent()
        clearFrame()
        windowSurface!!.swapBuffers()
        surfaceReady = true

        onFirstSurfaceCreated()

        SodaApplication.profiler.tockWithInfo("BaseRenderView.firstSurfaceCreated")
    }

    /**
     * The renderer receives the sticker together with applyRunnable, then a frame is requested.
     */
    open fun applySticker(sticker: SodaSticker, applyRunnable: Runnable?) {
        renderer.setSticker(sticker, applyRunnable)
        requestRender()
    }

    open fun applyIphoneModeSticker(sticker: SodaSticker, applyRunnable: Runnable?) {
        renderer.setIphoneModeSticker(sticker, applyRunnable)
        requestRender()
    }

    /**
     * Order matters: the context is made non-current and the window surface released before the
     * EglCore itself.
     */
    protected open fun releaseEngine() {
        renderEngine?.makeNothingCurrent()

        if (windowSurface != null) {
            windowSurface?.release()
            windowSurface = null
        }

        renderEngine?.release()
        renderEngine = null
    }

    fun getRenderParam2(): KuruRenderChainWrapper.RenderParam {
        // The engine builds its RenderParam when it starts; before that a default one stands in,
        // as EditRenderView does.
        return renderer.getRenderParam() ?: KuruRenderChainWrapper.RenderParam()
    }

    fun getBeautyManager(): KuruRenderChainBeautyManager {
        return renderer.getKuruRenderChainBeautyManager()
    }

    fun resetBeautyFilterParams() {
        KuruEngineWrapper.resetBeautyFilterParams()
    }

    abstract fun initDefaultBeautyParam(renderParam: EditRenderView.BeautyParam? = null)

    open fun applyViewTransform(scale: Float, tx: Float, ty: Float, rotation: Float) {
        renderer.kuruEngineWrapper?.setViewTransform(scale, tx, ty, rotation)
    }

    // endregion view

    // region engine
    private var renderEngine: EglCore? = null

    protected fun getRenderEngine() = renderEngine

    private var windowSurface: WindowSurface? = null

    fun getWindowSurface() = windowSurface

    fun getProcessHandler() = processHandler

    private var renderChain: GroupFrameBuffer? = null

    protected fun getRenderChain() = renderChain

    /**
     * The thread created here is not started; startRenderThread replaces it with a new, started
     * one, while the render chain and pending queue stay.
     */
    open fun initRenderComponents() {
        renderThread = RenderThread()
        renderChain = GroupFrameBuffer()
        pendingQueue = PendingQueue()
    }

    fun startRenderThread(){
        renderThread = RenderThread()
        renderThread!!.start()
    }

    protected open fun stopRenderThread() {
        renderThread!!.quit()
    }

    /**
     * Throws if no render thread has been created yet.
     */
    open fun isRenderThreadAlive(): Boolean {
        return renderThread!!.isAlive()
    }

    /**
     * Runs block on the render thread once the render state (its frame buffers) is set up, then
     * draws a frame.
     */
    fun ensureFbo(block: () -> Unit) = runWithRequest(Runnable {
        initializeState()
        block()
    })

    fun refreshRenderParam() = updateRenderParam()

    fun updateRenderParam(){
        renderer.updateRenderParam()
    }

    /**
     * Forwards only when the engine already lists EXTRA_FACE among its count types; otherwise the
     * toggle is ignored.
     */
    open fun updateCountType(toggle: Boolean) {
        renderer.kuruEngineWrapper?.countTypes?.takeIf {
            it.contains(KuruEngine.EngineStatus.CountType.EXTRA_FACE)
        }?.let {
            renderer.increaseForceCountType(KuruEngine.EngineStatus.CountType.EXTRA_FACE, toggle)
        }
    }

    open fun setCameraFront(isFrontCam: Boolean) {
        renderer.setCameraFront(isFrontCam)
    }

    // endregion engine

    val scheduler: Scheduler?
        get() = renderThread?.renderer

    /**
     * Widens the renderer's sticker id to Long; subclasses may override it.
     */
    open val stickerId2: Long get() {
        return renderer.getStickerId().toLong()
    }

    val currentFilter: LutFilterModel get() {
        return renderer.getCurrentLutFilterModel()
    }

    val currentLutFilter: LutFilterModel
        get() = currentFilter

    val isBokehMode: Boolean
        get() = renderer.isBokehMode()

    val sodaEngineParam: SodaKuruEngineParam
        get() = renderer.sodaKuruEngineParam

    val renderQueue: SodaRenderQueue
        get() = renderer.sodaRenderQueue

    open fun setStickerListener(stickerListener: StickerRenderer.Listener?) {
        renderer.setStickerRendererListener(stickerListener)
    }

    open fun setFaceListener(listener: FaceDetection.Ctrl.Listener?) {
        renderer.setFaceDetectionListener(listener)
    }

    fun setUiListener(listener: UiEventListener?) {
        renderer.setUiEventListener(listener)
    }

    open fun onSmartBlurTouchDown(event: MotionEvent): Boolean {
        val onSmartBlurTouchDown = renderer.onTouchDownSmartBlur(event)
        requestRender()
        return onSmartBlurTouchDown
    }


    /**
     * Each touch handler forwards to the renderer and then requests a frame, so the touch result
     * gets drawn.
     */
    open fun onTouchDown(event: MotionEvent): Boolean {
        val onTouchDown = renderer.onTouchDown(event)
        requestRender()
        return onTouchDown
    }

    open fun onTouchMoved(event: MotionEvent?) {
        renderer.onTouchMove(event)
        requestRender()
    }

    open fun handleTouchUp() {
        renderer.onTouchUp()
        requestRender()
    }

    open fun handleTouchCancel() {
        renderer.onTouchCancel()
        requestRender()
    }

    open fun releaseStyle(onUnloaded: Runnable?) {
        renderer.styleRelease(onUnloaded)
    }

    /**
     * Applies the style on the render thread, or inline with async off, without requesting a frame
     * itself.
     */
    open fun setStyleAsync(
        styleItem3: StyleItem3?,
        effectPower: Float,
        makeupPower: Float,
        faceVHPower: Float,
        faceVHAngle: Float,
        faceVHCenterWidth: Float,
        onApplyStyle: Runnable?
    ) {
        runWhenReady(Runnable {
            renderer.setStyle(
                styleItem3,
                effectPower,
                makeupPower,
                faceVHPower,
                faceVHAngle,
                faceVHCenterWidth,
                onApplyStyle
            )
        })
    }

    /**
     * Goes to the renderer's SodaRenderQueue, not to the render thread's queue.
     */
    open fun addRenderQueueTask(runnable: Runnable) {
        renderQueue.add(runnable)
    }

    /**
     * Sets the pending flag on the caller's thread before the unpause task is queued, so a later
     * onFirstRenderEnd call notifies the listener.
     */
    open fun beginFirstRender() {
        firstRenderPending = true
        runWithRequest(object : TaskRunnable() {
            override fun execute() {
                setPaused(false)
                setPending(false)
            }
        })
    }

    fun applyExposure(value: Float) = renderer.setExposure(value)

    open fun setStyleFreePower(freePower: Float) {
        renderer.setStyleFreePower(freePower)
    }

    abstract fun onDestroy(onDestroyed: (() -> Unit)? = null)

    /** Tears the renderer down; onComplete runs once it is done. */
    open fun destroy(onComplete: (() -> Unit)?) = onDestroy(onComplete)

    open fun destroy() = destroy(null)
}
