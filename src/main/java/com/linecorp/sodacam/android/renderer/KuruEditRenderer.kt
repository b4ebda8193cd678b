/*
 * Base for edit renderers. It holds the filter group, display filter, last output texture and a
 * disposable set that subclasses share. renderFrame is the frame entry point: it initializes,
 * locks the engine in image mode, and calls the subclass's renderFrame2. The class also fits the
 * viewport, propagates output size to the frame queue, filters and engine, drives a periodic frame
 * timer, and tears down by stopping the engine, releasing GL and quitting the render thread.
 * awaitRenderDone gives a Single that completes after a number of render round trips.
 */
package com.linecorp.sodacam.android.renderer

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import com.linecorp.kuru.Mode
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.kuru.SodaKuruMediaInfoProvider
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.MathUtils as AbstractBaseRequest
import unnamed.DensityUtils
import com.linecorp.b612.android.filter.oasis.filter.FilterOasisScreenDisplayFilter as ScreenDisplay
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup as SecondaryGroupFilter
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a
import io.reactivex.SingleEmitter as s8a
import kotlin.math.roundToInt

abstract class KuruEditRenderer(
    context: Context?,
    processHandler: SodaKuruEngineEventListener.ProcessHandler?
) : BaseRenderer(context, processHandler) {
    /**
     * Holds subscriptions from this class and its subclasses and is cleared when the surface is
     * destroyed.
     */
    val disposables = c82()
    protected var filterGroup: SecondaryGroupFilter? = null
    protected var postFilter: ScreenDisplay? = null

    /**
     * Called with the fitted image rectangle, in surface pixels, each time updateViewport fits an
     * image.
     */
    var outputSizeCallback: ((RectF) -> Unit)? = null

    protected var needsRefresh = false
    /**
     * Texture id of the last frame, or 0 before any frame.
     */
    protected var outputTexture = 0

    private var timerSubscription: ix2? = null
    /**
     * The period is 1000/fps in whole milliseconds, so fps 30 gives 33 ms, about 30.3 frames per
     * second. fps 0 throws ArithmeticException. Any earlier timer is disposed so only one runs,
     * and ticks are dropped while the render thread is not alive.
     */
    fun startFrameTimer(fps: Int) {
        timerSubscription?.dispose()
        timerSubscription = l08.interval(1000 / fps.toLong(), TimeUnit.MILLISECONDS)
            .filter { renderThread?.isAlive == true }
            .subscribe { requestRender() }
        disposables.add(timerSubscription!!)
    }

    /**
     * Stops the timer and drops queued callbacks, then requests one last render, running the
     * runnable after it when one is given.
     */
    override fun stopRepeatRender(runnable: Runnable?) {
        timerSubscription?.dispose()
        timerSubscription = null
        renderThread?.removeAllCallbacks()
        runnable?.let { requestRenderAfter(it) } ?: requestRender()
    }

    /**
     * A zero image dimension covers the whole surface. Otherwise the image is fitted into the
     * surface bounds, stored in imageRect and reported as a RectF.
     */
    fun updateViewport(imageWidth: Int, imageHeight: Int, surfaceWidth: Int, surfaceHeight: Int) {
        if (imageWidth == 0 || imageHeight == 0) {
            imageRect.set(0, 0, surfaceWidth, surfaceHeight)
            return
        }

        val rect = Rect()
        DensityUtils.fitRect(imageWidth, imageHeight, Rect(0, 0, surfaceWidth, surfaceHeight)).apply { rect.set(this) }
        imageRect.set(rect)
        RectF().apply {
            set(rect)
            outputSizeCallback?.invoke(this)
        }
    }

    /**
     * Declared nullable but returns the stored Int, which is 0 before any frame.
     */
    fun getOutputTextureId(): Int? {
        return this.outputTexture
    }

    /** The texture the last frame produced, which setPendingDrawFrame redraws. */
    protected val outputTextureIdValue: Int
        get() = outputTexture

    fun setOutputTextureId(textureId: Int) {
        outputTexture = textureId
    }

    override fun initDefaultBeautyParam(params: EditRenderView.InitParams?) {
        getRenderListener()?.setInitParams(params ?: return)
    }

    protected abstract fun renderFrame2()
    /**
     * Dividing by 1f and rounding leaves the values unchanged, so 1080 stays 1080. Returns true
     * only when the size changed and was propagated. It returns false for an invalid surface, an
     * unchanged size, or a logged RuntimeException.
     */
    open fun resizeOutput(width: Int, height: Int): Boolean {
        if (!isSurfaceValid()) {
            return false
        }

        try {
            val newWidth = (width / 1f).roundToInt()
            val newHeight = (height / 1f).roundToInt()

            if (viewWidth != newWidth || viewHeight != newHeight) {
                viewWidth = newWidth
                viewHeight = newHeight

                frameQueue?.setSize(newWidth, newHeight)
                filterGroup?.onOutputSizeChanged(newWidth, newHeight)
                postFilter?.onOutputSizeChanged(newWidth, newHeight)
                kuruRenderer.reallocFiltersFrameBufferSize(newWidth, newHeight)
                kuruRenderer.setImageInputSize(newWidth, newHeight)

                return true
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Marking the surface invalid makes renderFrame return early before the renderer and GL
     * resources are released and the thread quits.
     */
    private fun stopEngine() {
        resumeRendering()
        kuruRenderer.kuruEngineWrapper?.stop()
        setSurfaceValid(false)
        kuruRenderer.release()
        clearInitialized()
        releaseGlResources()
        quitRenderThread()
    }

    /**
     * Makes the context current, logging any failure, then runs the full stop synchronously on the
     * calling thread.
     */
    open fun releaseEngine() {
        try {
            if (windowSurface?.isCurrent() != true) {
                windowSurface?.makeCurrent()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        kuruRenderer.buildSafeRunnable { stopEngine() }.run()
    }

    /**
     * Same teardown order as stopEngine, with the callback invoked only after the render thread
     * has been told to quit.
     */
    private fun stopEngineThen(onDone: (() -> Unit)?) {
        resumeRendering()
        kuruRenderer.kuruEngineWrapper?.stop()
        setSurfaceValid(false)
        kuruRenderer.release()
        clearInitialized()
        releaseGlResources()
        quitRenderThread()
        onDone?.invoke()
    }

    /**
     * Unlike releaseEngine, teardown is posted as a render task rather than run on the caller's
     * thread.
     */
    override fun onDestroy(function: (() -> Unit)?) {
        try {
            if (windowSurface?.isCurrent() != true) {
                windowSurface?.makeCurrent()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        postRenderTask(kuruRenderer.buildSafeRunnable { stopEngineThen(function) })
    }

    /**
     * Succeeds when the render thread reaches the task queued after the render request.
     */
    private fun completeWhenIdle(emitter: s8a<Unit>) {
        requestRender()
        queueOnRenderThread { emitter.onSuccess(Unit) }
    }

    /**
     * repeat resubscribes count times and lastOrError waits for the final round. A count of 0
     * emits nothing, so the Single fails with NoSuchElementException.
     */
    fun awaitRenderDone(count: Long): m8a<Unit> {
        return m8a
            .create<Unit> { completeWhenIdle(it) }
            .repeat(count)
            .lastOrError()
            .map { }
    }

    /**
     * In image mode the engine stays locked for the whole frame and is unlocked in finally even on
     * error. frameSubject emits only after renderFrame2 returns normally, and exceptions are
     * logged and swallowed.
     */
    override fun renderFrame() {
        if (!isSurfaceValid()) return

        initialize()

        if (engineMode == Mode.IMAGE) {
            kuruRenderer.kuruEngineWrapper?.lock()
        }

        try {
            renderFrame2()
            frameSubject.onNext(Unit)
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            if (engineMode == Mode.IMAGE) {
                kuruRenderer.kuruEngineWrapper?.unlock()
            }
        }
    }

    override fun onSurfaceDestroyed() {
        super.onSurfaceDestroyed()
        // clear disposes current subscriptions but keeps the container usable for those added at
        // the next surface init.
        disposables.clear()
    }
}
