/*
 * Base for edit renderers whose subclasses supply renderFrame, which drawFrame wraps with a
 * surface-ready check, an engine lock in IMAGE mode and a per-frame signal on renderObservable.
 * Most public methods forward brush, undo/redo, inpaint and beauty-touch calls to kuruRenderer,
 * some through runThenRender and others directly on the caller's thread. resizeOutput and
 * updateViewport keep viewWidth, viewHeight and viewRect in step with the output and pass new
 * sizes to every filter stage. onPrepareRender posts a teardown sequence that ends by quitting the
 * render thread.
 */
package com.linecorp.sodacam.android.renderer

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.view.Surface
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import unnamed.GroupFrameBuffer
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.wrapper.AppKuruEventListener
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.kuru.SodaKuruMediaInfoProvider
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import unnamed.EditFilterGroup
import unnamed.MathUtils
import unnamed.OutputFilter
import unnamed.RectUtils
import unnamed.UiEventListener
import com.linecorp.sodacam.android.edit.RenderViewListener

abstract class EditRenderer(context: Context?, processHandler: SodaKuruEngineEventListener.ProcessHandler? = null) :
    BaseRenderer(context, processHandler) {

    // Signals emitted at the end of each rendered frame.
    private val renderSubject = PublishSubject.create<Unit>()

    /**
     * Typed as Observable so subscribers cannot emit; it carries one Unit for each frame whose
     * renderFrame returned without throwing.
     */
    val renderObservable: Observable<Unit>
        get() = renderSubject
    override val frameRendered: Observable<Unit>
        get() = renderSubject

    /**
     * Optional stages; resizeOutput skips whichever of these is null.
     */
    protected var outputFilter: OutputFilter? = null
    protected var filterGroup: EditFilterGroup? = null

    /**
     * Receives the fitted rectangle from updateViewport, only when both video dimensions are
     * non-zero.
     */
    private var rectCallback: ((RectF) -> Unit)? = null
    var renderViewListener: EditRenderView.RenderViewListener? = null
    protected var ganSkinRenderer: GanSkinRenderer? = null
    var isRenderEnabled: Boolean = false
    /**
     * Set by markRenderPending just before it requests a frame, so that frame sees the flag.
     */
    protected var isNeedsRender = false
    /**
     * Returned as the trigger index, so getTriggerIndex never yields null here.
     */
    protected var renderType = 0

    /**
     * Called only from drawFrame after the surface-ready check; anything it throws is printed
     * there, not propagated, and in IMAGE mode it runs while the engine is locked.
     */
    abstract override fun renderFrame()

    abstract override val renderMode: Mode

    /* The edit renderers' lifecycle hooks (ImageEditRenderer, VideoEditRenderer) on top of the
     * BaseRenderer surface and render-thread handling. */

    /** Edit renderers draw stored media, which is never a front-camera or mirrored feed. */
    override val isFrontCamera: Boolean
        get() = false

    override val isMirrored: Boolean
        get() = false

    /** The first surface is current on the render thread: build the GL resources, then start. */
    override fun onSurfaceInitialized() {
        initResources()
        onFirstSurfaceReady()
        onSurfaceCreated()
    }

    /** Creates the GL resources that live as long as the surface (the effect frame buffer). */
    open fun initResources() {
        if (effectHelper == null) {
            effectHelper = GroupFrameBuffer()
        }
    }

    /** Subclasses start their engine here, once the first surface and resources exist. */
    open fun onFirstSurfaceReady() {
    }

    /** Subclasses set up their inputs here, after onFirstSurfaceReady. */
    open fun onSurfaceCreated() {
    }

    /** Builds the per-session render state once; resetInitialized clears it. */
    open fun initState() {
        initialize()
    }

    /** Tears down what initState built, so the next frame builds it again. */
    open fun resetInitialized() {
        clearInitialized()
    }

    override fun ensureFrameReady() {
        if (effectHelper == null) {
            effectHelper = GroupFrameBuffer()
        }
        initState()
    }

    /** A new surface size: the subclasses refit their viewport to it. */
    open fun setSurfaceSize2(width: Int, height: Int) {
        kuruRenderer.setSurfaceSize(width, height)
    }

    override fun updateSurfaceSize(width: Int, height: Int) {
        super.updateSurfaceSize(width, height)
        setSurfaceSize2(width, height)
    }

    /** A later window surface on the running render thread. */
    open fun onSurfaceAttached(surface: Surface) {
        super.initSurfaceRender(surface)
    }

    override fun initSurfaceRender(surface: Surface?) {
        if (surface == null || !surface.isValid) return
        onSurfaceAttached(surface)
    }

    override fun onDestroy(onDone: (() -> Unit)?) {
        // The teardown is queued ahead of other render work and ends the render thread, so onDone
        // is called here once it has been handed over.
        onPrepareRender()
        onDone?.invoke()
    }

    override fun initDefaultBeautyParam(initParams: EditRenderView.InitParams?) {
        resetBeautyFilterParams()
        applyRenderParam()
    }

    fun runOnRenderThread(runnable: Runnable) = queueOnRenderThread(runnable)

    /** Runs runnable on the render thread, then draws a frame when requestRender is true. */
    fun queueRender(requestRender: Boolean, runnable: Runnable) = queueRunnableAndRender(requestRender, runnable)

    fun queueRenderWithRefresh(runnable: Runnable) = queueRunnableAndRender(true, runnable)

    /** Whether work is queued on the render thread rather than run on the caller's thread. */
    val isQueueEnabled: Boolean
        get() = isAsyncRendering()

    val isPendingFirstRender: Boolean
        get() = isFirstRenderPending()

    val currentLutFilterModel: LutFilterModel
        get() = getCurrentLutFilterModel2()

    fun clearFrame() = clearScreen()

    fun notifyBokehReady() = notifyBokehReadyOnce()

    fun notifyFirstRender() = finishFirstRender()

    /** After a drawn frame: the first-render and bokeh-ready notifications. */
    fun endFrame() {
        finishFirstRender()
        notifyBokehReadyOnce()
    }

    /** Stores the texture the last frame produced (the redraw-on-resize pass reads it). */
    fun setOutputType(textureId: Int) {
        renderType = textureId
        this.textureId = textureId
    }

    fun setBokehModeAsync(enable: Boolean) = setBokehMode2(enable)

    /** The engine-side handler this renderer was built with (the AI filter controllers use it). */
    fun getKuruEngine(): SodaKuruEngineEventListener.ProcessHandler? = getProcessHandler()

    /** The engine id of the sticker applied now (0 when none is). */
    fun getLoadedStickerId(): Long = getStickerEngineId()

    /** Told when the view's image bounds have been updated from a refitted viewport. */
    interface ImageBoundsListener {
        fun onImageBoundsChanged()
    }

    private var imageBoundsListener: ImageBoundsListener? = null

    fun setImageBoundsListener(listener: ImageBoundsListener?) {
        imageBoundsListener = listener
    }

    fun getImageBoundsListener(): ImageBoundsListener? = imageBoundsListener

    override val engineMode: Mode
        get() = renderMode

    override fun getTriggerIndex(): Int? = renderType

    fun startInpaint2() {
        runThenRender { kuruRenderer.startInpaint() }
    }

    /**
     * Each subscription requests a frame and succeeds once the render thread runs the callback;
     * repeat resubscribes only after the previous one succeeds, so times = 3 gives three
     * sequential frames, and toList plus map collapse them into a single Unit. With times = 0,
     * RxJava's repeat is empty, so the Single emits Unit at once without requesting any frame.
     */
    fun requestRender(times: Long): Single<Unit> {
        return Single.create<Unit> { emitter ->
            requestRenderFrame()
            queueOnRenderThread {
                emitter.onSuccess(Unit)
            }
        }.repeat(times)
            .toList()
            .map { }
    }

    fun startBeautyTouch2() {
        runThenRender { kuruRenderer.startBeautyTouch() }
    }

    fun stopBeautyTouch2() {
        runThenRender { kuruRenderer.stopBeautyTouch() }
    }

    fun stopInpaint2() {
        runThenRender { kuruRenderer.stopInpaint() }
    }

    fun markRenderPending() {
        isNeedsRender = true
        requestRenderFrame()
    }

    fun redoTouchDistortion2(): Boolean {
        return kuruRenderer.redoTouchDistortion()
    }

    /**
     * Every brush-size change also sets the drag strength to 0.3, overwriting any earlier value.
     */
    fun setTouchBrushSize(brushSize: Float) {
        kuruRenderer.setTouchDistortionBrushSize(brushSize)
        kuruRenderer.setDistortionDragStrength(0.3f)
    }

    fun undoTouchDistortion2(): Boolean {
        return kuruRenderer.undoTouchDistortion()
    }

    fun isRedoableTouchDistortion2(): Boolean {
        return kuruRenderer.isRedoableTouchDistortion()
    }

    fun redoInpaint2() {
        runThenRender { kuruRenderer.redoInpaint() }
    }

    fun isUndoableInpaint2(): Boolean {
        return kuruRenderer.isUndoableInpaint()
    }

    fun undoInpaint2() {
        runThenRender { kuruRenderer.undoInpaint() }
    }

    fun isRedoableInpaint2(): Boolean {
        return kuruRenderer.isRedoableInpaint()
    }

    fun hasRestoreUndo(): Boolean {
        return kuruRenderer.hasRestoreTypeInUndoStack()
    }

    fun addKuruEventListener2(listener: AppKuruEventListener) {
        kuruRenderer.addKuruEventListener(listener)
    }

    fun removeKuruEventListener2(listener: AppKuruEventListener) {
        kuruRenderer.removeKuruEventListener(listener)
    }

    fun setUiEventListener2(uiEventListener: UiEventListener?) {
        kuruRenderer.setUiEventListener(uiEventListener)
    }

    fun setRectCallback(rectCallback: ((RectF) -> Unit)?) {
        this.rectCallback = rectCallback
    }

    /**
     * Nothing is stored here; the event goes to renderViewListener and is dropped when that
     * listener is null.
     */
    override fun setEditRenderListener(editRenderListener: EditRenderView.EditEvent?) {
        renderViewListener?.onEditEvent(editRenderListener)
    }

    /**
     * Returns true only when the surface is ready, the size actually changed and every resize call
     * completed. Dividing by 1.0f and rounding leaves ordinary sizes as they are, so 1080 stays
     * 1080.
     */
    open fun resizeOutput(width: Int, height: Int): Boolean {
        if (!isSurfaceReady()) {
            return false
        }

        try {
            val newWidth = MathUtils.roundToInt(width / 1.0f)
            val newHeight = MathUtils.roundToInt(height / 1.0f)
            // A repeated size returns early, so framebuffers are not reallocated for nothing.
            if (viewWidth == newWidth && viewHeight == newHeight) {
                return false
            }

            // The view size is stored before the stages are resized, so if one of them throws, a
            // retry with the same size returns false at the guard above.
            viewWidth = newWidth
            viewHeight = newHeight

            effectHelper?.setOutputSize(newWidth, newHeight)
            filterGroup?.onOutputSizeChanged(newWidth, newHeight)
            outputFilter?.onOutputSizeChanged(newWidth, newHeight)
            kuruRenderer.reallocFiltersFrameBufferSize(newWidth, newHeight)
            kuruRenderer.setImageInputSize(newWidth, newHeight)
            ganSkinRenderer?.resizeSecondaryBuffer(newWidth, newHeight)
            return true
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        return false
    }

    fun updateViewport(
        videoWidth: Int,
        videoHeight: Int,
        renderWidth: Int,
        renderHeight: Int
    ) {
        // A zero video dimension uses the whole render area and skips rectCallback.
        if (videoWidth == 0 || videoHeight == 0) {
            viewRect.set(0, 0, renderWidth, renderHeight)
        } else {
            val fitRect = RectUtils.fitRect(videoWidth, videoHeight, Rect(0, 0, renderWidth, renderHeight))
            viewRect.set(fitRect)
            // The callback gets a RectF copy, not the Rect held in viewRect.
            val rectF = RectF().apply { set(fitRect) }
            rectCallback?.invoke(rectF)
        }
    }

    val kuruEngineWrapper: KuruEngineWrapper
        get() = kuruRenderer.kuruEngineWrapper

    override fun onPrepareRender() {
        try {
            // A null surface gives null rather than false, so release runs only for a surface that
            // exists and reports itself invalid.
            if (eglSurface?.isValid() == false) {
                eglSurface?.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // isSurfaceReady is cleared right after the engine stops, so any later drawFrame returns
        // early; quitRenderThread comes last, after every other step in this runnable.
        postRenderTask(kuruRenderer.buildSafeRunnable {
            resumeRendering()
            kuruRenderer.kuruEngineWrapper?.stop()
            setSurfaceValid(false)
            kuruRenderer.release()
            clearInitialized()
            releaseEgl()
            quitRenderThread()
        })
    }

    override fun drawFrame() {
        if (!isSurfaceReady()) {
            return
        }

        // Runs before the IMAGE-mode lock, so frame preparation happens outside the locked
        // section.
        ensureFrameReady()

        if (renderMode == Mode.IMAGE) {
            kuruRenderer.kuruEngineWrapper?.lock()
        }
        try {
            renderFrame()
            // Reached only when renderFrame returns normally, so subscribers are never told about
            // a failed frame.
            renderSubject.onNext(Unit)
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // The unlock sits in finally, so the engine lock taken above is released even when
            // renderFrame throws.
            if (renderMode == Mode.IMAGE) {
                kuruRenderer.kuruEngineWrapper?.unlock()
            }
        }
    }
}
