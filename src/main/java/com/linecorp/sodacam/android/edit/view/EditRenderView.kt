/*
 * Base for the edit screens' preview views, adding surface setup, a continuous render loop, touch
 * locking and style reloading to BaseRenderView. Calls go to two renderers: renderer from the base
 * class and the abstract editRenderer. editRenderer also holds the beauty-restore flag that keeps
 * the 33 ms loop alive. The nested interfaces and parameter classes are the types the layout and
 * renderers exchange.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context

import com.linecorp.kuru.utils.KuruLogging
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryListController
import com.linecorp.sodacam.android.renderer.BaseRenderView
import com.linecorp.sodacam.android.renderer.BaseRenderer
import com.linecorp.sodacam.android.beauty.SodaBeautyKuruInterface
import com.linecorp.kuru.KuruRenderChainWrapper

import unnamed.ResultCallback2

abstract class EditRenderView(
    context: Context?
) : BaseRenderView(context) {

    interface EditRenderListener {
        fun onStart()
        fun onStop()
        fun setInitParams(initParams: InitParams)
    }

    /**
     * The beauty values a renderer starts from; InitParams is the form the edit screens pass.
     */
    abstract class BeautyParam

    abstract class InitParams : BeautyParam() {
        open fun isSelected(): Boolean = false
    }

    /** What the camera-side renderers (AbstractRenderer) report back to their view. */
    interface RenderListener {
        fun onBeautyParam(beautyParam: BeautyParam?)
        fun onRenderCompleted()
        fun onSurfaceRedrawn()
    }

    /** An edit the renderer hands on to the screen that shows it. */
    interface EditEvent

    /** What the edit renderers (EditRenderer) report back to their view. */
    interface RenderViewListener {
        fun onEditEvent(editEvent: EditEvent?)
        fun onRefresh()
        fun onLoaded()
        fun onFrameRendered()
    }

    /**
     * Once the surface exists, it builds the gallery controller's beauty configuration from this
     * view's renderer and only then runs the caller's runnable.
     */
    private class SurfaceCallback(
        private val galleryController: GalleryListController,
        private val view: EditRenderView,
        private val runnable: Runnable
    ) : BaseRenderView.SurfaceCallback {

        override fun onSurfaceReady() {
            // When the renderer has no render parameters, a fresh default RenderParam is used
            // instead.
            galleryController.beautyManager.config =
                SodaBeautyKuruInterface(
                    view.renderer.getBeautyManager()!!,
                    view.renderer.getSodaKuruEngineParam(),
                    view.renderer.getRenderParam2() ?: KuruRenderChainWrapper.RenderParam(),
                    view.renderer.getSodaRenderQueue()
                )
            runnable.run()
        }

        override fun onSurfaceReleased() {}
    }

    abstract val editRenderer: BaseRenderer

    // Keeps rendering every 33 ms while beauty restore is enabled
    private val renderLoop: Runnable = object : Runnable {
        override fun run() {
            renderer.requestRender()
            if (editRenderer.isBeautyRestoreEnabled) {
                postDelayed(this, 33L)
            }
        }
    }

    fun initWithParams(initParams: InitParams? = null) {
        renderer.initDefaultBeautyParam(initParams)
    }

    fun setContinuousRender(flag: Boolean) {
        // The loop is started or stopped only when the flag changes, so repeated calls with true
        // never stack two loops. Removing callbacks first also drops any pending run.
        if (editRenderer.isBeautyRestoreEnabled != flag) {
            removeCallbacks(renderLoop)
            if (flag) {
                // post only queues the loop. Called on the UI thread, its first run therefore sees
                // the flag already set to true below.
                post(renderLoop)
            }
        }
        editRenderer.isBeautyRestoreEnabled = flag
    }

    fun destroyRenderer(onDestroyed: (() -> Unit)?) {
        KuruLogging.K_LOG.warn("=== GLWrapper.onDestroy ===")
        renderer.onDestroy(onDestroyed)
    }

    fun requestRender() {
        renderer.runThenRender { renderer.resetBeautyFilterParams() }
    }

    fun reloadRenderer() {
        // Renders once right away, and again after the style is released and beauty parameters are
        // re-initialised to defaults.
        renderer.releaseStyle(Runnable {
            initWithParams()
            renderer.requestRender()
        })
        renderer.requestRender()
    }

    private var locked = false

    /**
     * While locked, touches on the preview are taken here and reach neither the touch listeners
     * nor the pinch zoom.
     */
    fun setLocked(lock: Boolean) {
        locked = lock
    }

    override fun onTouchEvent(event: android.view.MotionEvent): Boolean =
        if (locked) true else super.onTouchEvent(event)

    override fun dispatchTouchEvent(event: android.view.MotionEvent): Boolean =
        if (locked) true else super.dispatchTouchEvent(event)

    fun setEnableTapTrigger(enable: Boolean) {
        // The tap-trigger switch is applied through runThenRender, so it is followed by a render.
        renderer.runThenRender {
            renderer.setEnableTapTrigger2(enable)
        }
    }

    fun setSurfaceCallback(galleryController: GalleryListController, runnable: Runnable) {
        setSurfaceCallback(
            SurfaceCallback(
                galleryController,
                this,
                runnable
            )
        )
    }

    /**
     * Routes the UI event listener to editRenderer instead of the base view.
     */
    override fun setUiEventListener(listener: ResultCallback2?) {
        editRenderer.setUiEventListener2(listener)
    }

    companion object
}
