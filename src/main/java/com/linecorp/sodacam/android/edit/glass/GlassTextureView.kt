/*
 * A TextureView that draws a texture from a BaseRenderer on its own HandlerThread. Surface
 * callbacks and preview-frame signals become Method values pushed into one serialized subject,
 * which is observed on the render thread's looper, so all GL work runs on that thread in arrival
 * order. START is queued only after the renderer reports a valid surface and this view's
 * SurfaceTexture is available; it builds the output surface from the renderer's EGL context and
 * sizes the pipeline. Each DRAW renders with the current rect, scales, touch point and zoom, then
 * publishes bounds and a rendered signal. STOP on surface destruction tears everything down while
 * the UI thread waits for the render thread to finish.
 */
package com.linecorp.sodacam.android.edit.glass

import android.content.Context
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.os.HandlerThread
import android.util.AttributeSet
import android.view.TextureView
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.renderer.BaseRenderer
import io.reactivex.subjects.PublishSubject
import unnamed.addToDisposables
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import unnamed.EglCore
import unnamed.ImageRenderPipeline
import io.reactivex.Observable
import unnamed.RecordEncoder
import io.reactivex.Scheduler

class GlassTextureView : TextureView {
    private var renderThread: HandlerThread? = null
    private var renderScheduler: Scheduler? = null
    /**
     * While null, drawFrame does nothing and the next setupEglSurface creates it.
     */
    private var eglCore: RecordEncoder? = null
    /**
     * Set through the overridden setSurfaceTextureListener and called after this view's own
     * handling of each callback.
     */
    private var surfaceListener: SurfaceTextureListener? = null

    /**
     * Signals readiness at once if the surface is already valid, otherwise on the first true from
     * the surface subject.
     */
    var renderer: BaseRenderer? = null
        set(value) {
            field = value
            value?.let { target ->
                if (target.isSurfaceValid()) {
                    rendererReadySubject.onNext(VoidType.I)
                } else {
                    target.getSurfaceSubject()
                        .filter { it }
                        .subscribe { rendererReadySubject.onNext(VoidType.I) }
                        .addToDisposables(disposables)
                }
            }
        }

    /**
     * Each emission queues a DRAW on the render thread.
     */
    var previewRendered: Observable<Unit>? = null
        set(value) {
            field = value
            value?.let { subscribePreviewRendered(it) }
        }

    private var previewWidth = 0
    private var previewHeight = 0
    private var baseViewWidth = 0
    private var baseViewHeight = 0
    private var previewSubscription: Disposable? = null
    /**
     * Read on the render thread at each DRAW; a zero width or height skips drawing.
     */
    var imageRect = RectF()
    var previewScaleX = 1f
    var previewScaleY = 1f
    var zoomScale = 1f

    private enum class Method {
        START, SIZE_CHANGE, DRAW, STOP
    }

    /**
     * Serialized because onNext comes from the UI thread's surface callbacks and from whatever
     * thread previewRendered emits on.
     */
    private val methodSubject = PublishSubject.create<Method>().toSerialized()
    private val disposables = CompositeDisposable()
    private val frameRenderer = ImageRenderPipeline()
    /**
     * Starts empty so subscribers always get a value, and is reset to empty on STOP.
     */
    private val drawInfoSubject = BehaviorSubject.createDefault(RectF())
    /**
     * Emissions made before startRenderThread subscribes are lost, so startRenderThread emits both
     * readiness signals again itself.
     */
    private val surfaceAvailableSubject = PublishSubject.create<VoidType>()
    private val rendererReadySubject = PublishSubject.create<VoidType>()

    /**
     * Stays NaN until setPreviewTouchEvent is called, and drawFrame skips while either coordinate
     * is NaN.
     */
    private var previewTouchX = Float.NaN

    private var previewTouchY = Float.NaN

    val renderedSubject = PublishSubject.create<VoidType>()

    val drawInfoObservable: Observable<RectF>
        get() = drawInfoSubject

    init {
        // Calls super because this class's own override only stores the listener.
        super.setSurfaceTextureListener(object : SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // The thread and its zip subscription are started first so the emission below is
                // not lost; the zip's take(1) means a repeated signal queues only one START.
                startRenderThread()
                surfaceAvailableSubject.onNext(VoidType.I)
                surfaceListener?.onSurfaceTextureAvailable(surface, width, height)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                methodSubject.onNext(Method.SIZE_CHANGE)
                surfaceListener?.onSurfaceTextureSizeChanged(surface, width, height)
            }

            // quitSafely still runs messages already queued, so STOP completes before join
            // returns. With no external listener, false is returned and the TextureView does not
            // release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                methodSubject.onNext(Method.STOP)
                // The old render thread finishes STOP before a new one can start on this view.
                renderThread?.quitSafely()
                renderThread?.join()
                return surfaceListener?.onSurfaceTextureDestroyed(surface) ?: false
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                surfaceListener?.onSurfaceTextureUpdated(surface)
            }
        })
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun drawFrame(textureId: Int) {
        if (eglCore == null || previewTouchX.isNaN() || previewTouchY.isNaN()) return

        if (imageRect.width() == 0f) return
        if (imageRect.height() == 0f) return

        // Render and swap hold the monitor of the BaseRenderer class object, so they never overlap
        // other code that locks the same monitor.
        synchronized(BaseRenderer::class.java) {
            frameRenderer.render(
                textureId,
                imageRect,
                previewScaleX,
                previewScaleY,
                previewTouchX,
                previewTouchY,
                zoomScale
            )
            eglCore?.swapBuffers()
        }
        drawInfoSubject.onNext(frameRenderer.getBounds())
        renderedSubject.onNext(VoidType.I)

    }

    /**
     * The output surface is created only when none exists, and needs a non-null window surface
     * from the renderer. The pipeline is then rebuilt for the current preview and view sizes.
     */
    private fun setupEglSurface() {
        if (eglCore == null) {
            renderer?.let {
                eglCore = RecordEncoder(EglCore(it.getWindowSurface()!!.eglContext), surfaceTexture)
                eglCore!!.start()
            }
        }
        frameRenderer.release()
        frameRenderer.resize(previewWidth, previewHeight, width, height)
    }

    private fun updateViewport(width: Int, height: Int) {
        frameRenderer.resize(previewWidth, previewHeight, width, height)
    }

    /**
     * Each call makes a new thread and new subscriptions; the previous ones are cleared by
     * releaseRenderer on STOP.
     */
    private fun startRenderThread() {
        renderThread = HandlerThread("glassRenderThread")
        renderThread!!.start()
        renderScheduler = AndroidSchedulers.from(renderThread!!.looper)
        methodSubject.observeOn(renderScheduler)
            .subscribe({ method -> dispatchMethod(method) }) { throwable ->
                printError(
                    throwable
                )
            }
            .also { disposables.add(it) }

        // START is sent once both the renderer and the surface are ready
        Observable.zip(rendererReadySubject, surfaceAvailableSubject, { _, _ -> true })
            .take(1)
            .subscribe { methodSubject.onNext(Method.START) }
            .also { disposables.add(it) }

        // Needed again because STOP clears disposables, which disposes the earlier preview
        // subscription.
        previewRendered?.let {
            subscribePreviewRendered(it)
        }
        renderer?.let {
            if (it.isSurfaceValid()) {
                rendererReadySubject.onNext(VoidType.I)
            } else {
                it.getSurfaceSubject()
                    .filter { valid -> valid }
                    .subscribe { rendererReadySubject.onNext(VoidType.I) }
                    .addToDisposables(disposables)
            }
        }
        // The surface may already exist when the thread starts, for example when the renderer is
        // attached later.
        if (surfaceTexture != null) {
            surfaceAvailableSubject.onNext(VoidType.I)
        }
    }

    /**
     * A null method reaches the else branch and throws, which ends the subscription through
     * printError.
     */
    private fun dispatchMethod(method: Method?) {
        when (method) {
            //call once per renderThread
            Method.START -> {
                setupEglSurface()
                updateViewport(width, height)
            }
            Method.SIZE_CHANGE -> updateViewport(width, height)
            Method.DRAW -> {
                // Falls back to texture 0 when no renderer is attached.
                val textureId = renderer?.textureId ?: 0
                drawFrame(textureId)
            }
            Method.STOP -> releaseRenderer()
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private fun printError(t: Throwable) {
        t.printStackTrace()
    }

    /**
     * Clears the screen and swaps so a blank frame is shown before the framebuffer and output
     * surface are freed. Clearing disposables stops every subscription, so later Method values are
     * dropped until a new render thread starts.
     */
    private fun releaseRenderer() {
        frameRenderer.clearScreen()
        eglCore?.swapBuffers()
        frameRenderer.releaseFramebuffer()
        eglCore?.release()
        eglCore = null
        disposables.clear()
        renderThread?.quitSafely()
        drawInfoSubject.onNext(RectF())
    }

    /**
     * Disposes the previous subscription so one preview frame never queues two DRAWs.
     */
    private fun subscribePreviewRendered(previewRendered: Observable<Unit>) {
        previewSubscription?.dispose()
        previewSubscription = previewRendered.subscribe { methodSubject.onNext(Method.DRAW) }
            .also { disposables.add(it) }
    }

    /**
     * Only stored; the preview sizes take effect at the next START or SIZE_CHANGE resize.
     */
    fun setPreviewSize(baseViewWidth: Int, baseViewHeight: Int, previewWidth: Int, previewHeight: Int) {
        this.baseViewWidth = baseViewWidth
        this.baseViewHeight = baseViewHeight
        this.previewWidth = previewWidth
        this.previewHeight = previewHeight
    }

    /**
     * Used from the next DRAW on; until the first call, nothing is drawn.
     */
    fun setPreviewTouchEvent(x: Float, y: Float) {
        previewTouchX = x
        previewTouchY = y
    }

    /**
     * Keeps the listener for forwarding instead of replacing the internal one installed in init.
     */
    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        surfaceListener = listener
    }
}
