/*
 * Base for renderers that draw one frame into the window surface by way of a subclass's
 * drawFrame2. drawFrame checks that the surface is ready, sets up state, and in IMAGE mode holds
 * the engine lock around each frame. After every successful frame it emits on renderObservable.
 * Repeated rendering is driven by an interval subscription. The GL context is made current before
 * the engine is torn down, either on the caller's thread or on the render thread. Subclasses
 * register their subscriptions in the shared disposables container.
 */
package com.linecorp.sodacam.android.renderer

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF

import com.linecorp.kuru.Mode
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.kuru.KuruRenderer
import com.linecorp.sodacam.android.kuru.SodaKuruMediaInfoProvider

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import unnamed.DensityUtils
import unnamed.FrameFilter
import unnamed.MathUtils
import unnamed.OasisFilterGroup

abstract class AbstractRenderer(
    context: Context?,
    processHandler: SodaKuruEngineEventListener.ProcessHandler?
) : BaseRenderer(context, processHandler) {

    /**
     * Shared with subclasses, which add their own subscriptions here.
     */
    val disposables = CompositeDisposable()

    /** The engine wrapper under the name these renderers use (BaseRenderer's kuruRenderer). */
    protected val renderer: KuruRenderer
        get() = kuruRenderer

    /** The base draws through renderFrame; these renderers draw in drawFrame (drawFrame2). */
    override fun renderFrame() = drawFrame()

    var renderViewListener: EditRenderView.RenderListener? = null
    protected var oasisGroup: OasisFilterGroup? = null
    protected var auxFilter: FrameFilter? = null

    var outputFlag: Boolean = false

    protected var renderedFrameId: Int = 0

    /**
     * Reports the framebuffer that the last drawFrame2 produced, which is 0 until a subclass
     * stores one.
     */
    open val frameBufferId: Int?
        get() = renderedFrameId

    /** Stores the framebuffer texture the frame just drawn produced (read by frameBufferId). */
    fun setFrameBufferId(frameId: Int) {
        renderedFrameId = frameId
    }

    override fun initDefaultBeautyParam(beautyParam: EditRenderView.InitParams?) {
        renderViewListener?.onBeautyParam(beautyParam)
    }

    var sizeChangeListener: ((RectF) -> Unit)? = null
    var isRenderPending: Boolean = false
    private var repeatSubscription: Disposable? = null
    val renderSubject = PublishSubject.create<Unit>()

    val renderObservable: Observable<Unit>
        get() = renderSubject
    override val frameRendered: Observable<Unit>
        get() = renderSubject

    /**
     * Returns true only when the buffer size actually changed and every resize call finished. For
     * example, 1080×1920 against a buffer already at 1080×1920 returns false and does no work. A
     * RuntimeException is printed and gives false.
     */
    open fun resizeOutput(viewWidth: Int, viewHeight: Int): Boolean {
        if (!isSurfaceReady()) return false

        return try {
            val targetWidth = MathUtils.round(viewWidth / 1f)
            val targetHeight = MathUtils.round(viewHeight / 1f)

            if (getViewWidth() != targetWidth || getViewHeight() != targetHeight) {
                setViewWidth(targetWidth)
                setViewHeight(targetHeight)

                effectHelper?.resize(targetWidth, targetHeight)
                oasisGroup?.onOutputSizeChanged(targetWidth, targetHeight)
                auxFilter?.onOutputSizeChanged(targetWidth, targetHeight)
                renderer.apply {
                    reallocFiltersFrameBufferSize(targetWidth, targetHeight)
                    setImageInputSize(targetWidth, targetHeight)
                }
                true
            } else {
                false
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Makes the window surface current first, so the GL objects freed below belong to a current
     * context. A failure to do so is printed and the release still goes ahead.
     */
    open fun releaseEngine2() {
        try {
            if (getWindowSurface() != null) {
                if (!getWindowSurface()!!.isCurrent()) {
                    getWindowSurface()?.makeCurrent()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Runs the release synchronously on the calling thread
        renderer.buildSafeRunnable {
            resumeRendering()
            renderer.kuruEngineWrapper?.stop()
            // Cleared before release, so any drawFrame that runs afterwards returns at once.
            setSurfaceValid(false)
            renderer.release()

            releaseState()
            releaseGlResources()
            quitRenderThread()
        }.run()
    }

    /**
     * Requests a render and succeeds once runWhenReady calls back after that frame.
     */
    fun createDelayedSingle(duration: Long): Single<Unit> {
        return Single.create<Unit> { e ->
            requestRender()
            queueOnRenderThread {
                e.onSuccess(Unit)
            }
        }
            // Repeated once per frame to wait for, and done with the last one.
            .repeat(duration).lastOrError().map { Unit }
    }

    /**
     * Same teardown as releaseEngine2, but posted to the render thread. onComplete runs last,
     * after stopRenderThread.
     */
    override fun destroy(onComplete: (() -> Unit)?) {
        try {
            if (getWindowSurface() != null) {
                if (!getWindowSurface()!!.isCurrent()) {
                    getWindowSurface()?.makeCurrent()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        queueOnRenderThread(renderer.buildSafeRunnable {
            resumeRendering()
            renderer.kuruEngineWrapper?.stop()
            setSurfaceValid(false)
            renderer.release()

            releaseState()
            releaseGlResources()
            quitRenderThread()

            onComplete?.invoke()
        })
    }

    override fun onDestroy(onDestroyed: (() -> Unit)?) = destroy(onDestroyed)

    override fun drawFrame() {
        if (!isSurfaceReady()) return

        initialize()

        // In IMAGE mode the engine wrapper stays locked for the whole frame. The finally block
        // unlocks it even when drawFrame2 throws.
        if (engineMode == Mode.IMAGE) {
            renderer.kuruEngineWrapper?.lock()
        }

        try {
            drawFrame2()
            // Only reached when drawFrame2 returns normally. Throwables are printed and swallowed.
            renderSubject.onNext(Unit)
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            if (engineMode == Mode.IMAGE) {
                renderer.kuruEngineWrapper?.unlock()
            }
        }
    }

    protected abstract fun drawFrame2()

    /** The display rotation (0..3) and flip of the input, as updateRotation last set them. */
    var inputRotation: Int = 0
        private set
    var inputFlip: Int = 0
        private set

    /** A new input rotation and flip; the frame is drawn again with them. */
    open fun updateRotation(rotation: Int, flip: Int) {
        inputRotation = rotation
        inputFlip = flip
        requestRender()
    }

    /**
     * The period is 1000 / targetFps in whole milliseconds, so 30 fps gives 33 ms. targetFps must
     * be nonzero, or the division throws. Any earlier repeater is disposed first, so only one runs
     * at a time. Ticks are dropped while the render thread is absent or dead.
     */
    override fun startRepeatRender(targetFps: Int) {
        repeatSubscription?.dispose()
        repeatSubscription = Observable.interval(1000 / targetFps.toLong(), TimeUnit.MILLISECONDS)
            .filter { getRenderThread()?.isAlive() ?: false }
            .subscribe {
                requestRender()
            }.also {
                disposables.add(it)
            }
    }

    override fun stopRepeatRender(runWhenReady: Runnable?) {
        repeatSubscription?.dispose()
        repeatSubscription = null

        // Pending requests are cancelled, then exactly one final render is queued, followed by
        // runWhenReady when one is given.
        getRenderThread()?.removeAllCallbacks()
        if (runWhenReady != null) {
            requestRenderAfter(runWhenReady)
        } else {
            requestRender()
        }
    }

    fun updateViewport(width: Int, height: Int, maxW: Int, maxH: Int) {
        // A zero width or height falls back to the full maxW×maxH area and does not call
        // sizeChangeListener.
        if (width != 0 && height != 0) {
            val rect = DensityUtils.fitRect(width, height, Rect(0, 0, maxW, maxH))
            getImageRect().set(rect)

            val rectF = RectF()
            rectF.set(rect)
            sizeChangeListener?.invoke(rectF)
        } else {
            getImageRect().set(0, 0, maxW, maxH)
        }
    }

    override fun releaseSurface() {
        super.releaseSurface()
        disposables.clear()
    }
}
