/*
 * Base for image editor controllers that all drive one EffectRenderer. Touch events go to the
 * engine and queue a TouchRenderTask on the render thread. Render-completion callbacks are wrapped
 * into RxJava Singles. executeTaskAfterStopRepeatRender stops continuous rendering before a task
 * runs and restores the gallery frame rate afterwards.
 */
package com.fendezo.baobab.editor.image.controller

import android.view.MotionEvent
import com.linecorp.kuru.VoidType
import com.linecorp.kale.android.config.DebugProperty
import io.reactivex.Single
import unnamed.EditMenuBase as EditorController
import unnamed.ImageEditRenderer as EffectRenderer
import com.linecorp.kuru.attribute.Releasable
import unnamed.TouchRenderTask
import unnamed.ValueCurve

abstract class BaseImageController constructor(protected val renderer: EffectRenderer) : EditorController(), Releasable {
    private var curve: ValueCurve? = null

    open fun requestRender() {
        renderer.requestRender()
    }

    override fun renderContent() = requestRender()

    override fun createModel(): Single<Any> = awaitRender()

    /**
     * Completes after the next frame is rendered, once repeat rendering has been stopped.
     */
    open fun awaitRender(): Single<Any> {
        return Single.create<Any> { emitter ->
            renderer.requestRender(postRenderTask = Runnable {
                emitter.onSuccess(VoidType.I)
            })
        }.let { executeTaskAfterStopRepeatRender(it) }
    }

    /**
     * useLowFps is read when the Single is built, not when it runs. The fps is reset after both
     * success and error, and mustReload forces the reset even without repeat rendering.
     */
    protected fun <T : Any> executeTaskAfterStopRepeatRender(featureTask: Single<T>, mustReload: Boolean = false): Single<T> {
        val useLowFps = renderer.isRenderSubscribed() || mustReload
        return Single.create<VoidType> { emitter ->
            if (renderer.isRenderSubscribed()) {
                renderer.stopRepeatRender(Runnable {
                    emitter.onSuccess(VoidType.I)
                })
            } else {
                emitter.onSuccess(VoidType.I)
            }
        }
            .flatMap {
                featureTask
            }
            .doOnSuccess {
                if (useLowFps) {
                    renderer.startRepeatRender(DebugProperty.galleryFps)
                }
            }
            .doOnError {
                if (useLowFps) {
                    renderer.startRepeatRender(DebugProperty.galleryFps)
                }
            }
    }

    open fun onTouchCancel() {
        // Read before cancelling, so a touch render task is queued only if a touch was in
        // progress.
        val hasTouchDownState = renderer.engine.engineWrapper.isDown
        renderer.engine.engineWrapper.onTouchCancel()
        if (hasTouchDownState) {
            renderer.runOnRenderThread(TouchRenderTask.create())
        }
    }

    open fun onTouchDown(event: MotionEvent): Boolean {
        val result = renderer.engine.engineWrapper.onTouchDown(event)
        renderer.runOnRenderThread(TouchRenderTask.create())
        return result
    }

    open fun onTouchMove(event: MotionEvent): Boolean {
        // Moves and ups without a prior down are ignored and return false, so subclasses skip
        // their render request.
        if (!renderer.engine.engineWrapper.isDown) {
            return false
        }
        renderer.engine.engineWrapper.onTouchMove(event)
        renderer.runOnRenderThread(TouchRenderTask.create())
        return true
    }

    open fun onTouchUp(e: MotionEvent): Boolean {
        if (!renderer.engine.engineWrapper.isDown) {
            return false
        }
        renderer.engine.engineWrapper.onTouchUp(e)
        renderer.runOnRenderThread(TouchRenderTask.create())
        return true
    }

    open fun applyCurve(value: Float): Float {
        // Returns 0 until setCurve has been called.
        val curve = curve ?: return 0f
        return curve.valueAt(value)
    }

    protected fun setCurve(a: Float, b: Float) {
        curve = ValueCurve(a, b)
    }

    override fun onStop() {}

    fun setRenderLocked(locked: Boolean) {
        renderer.setRenderLocked(locked)
    }

    fun createValueTask(value: Any): Single<Any> {
        return Single.create<Any> { emitter ->
            renderer.requestRender(postRenderTask = Runnable {
                // The render callback can arrive after the subscriber has disposed, so emission is
                // skipped then.
                if (!emitter.isDisposed) {
                    emitter.onSuccess(value)
                }
            })
        }
    }

    fun createReloadBackgroundTask(): Single<Any> {
        return Single.create<Any> { emitter ->
            renderer.requestRender(postRenderTask = Runnable {
                // The background is reloaded inside the render-completion callback, before the
                // task succeeds.
                renderer.filterChainKuru.chain.reloadBackground()
                if (!emitter.isDisposed) {
                    emitter.onSuccess(VoidType.I)
                }
            })
        }
    }
}
