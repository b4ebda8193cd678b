/*
 * A texture view for editing images that draws through a DistortionEditRenderer and hands the
 * engine a process handler whose callbacks run their GL work on that renderer. Texture uploads are
 * queued with runOnDraw and then followed by requestRender, so their Single emits only once a
 * frame runs the queued work. The init block sets up the renderer and forwards each image bounds
 * change to this view and then to the renderer's listener. The rest of the view passes bitmaps,
 * surface changes and engine listeners through to the same renderer.
 */
package com.linecorp.sodacam.android.edit.view.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import androidx.fragment.app.FragmentActivity
import com.linecorp.kuru.wrapper.AppKuruEventListener
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.renderer.DistortionEditRenderer
import com.linecorp.sodacam.android.renderer.EditRenderer
import com.linecorp.sodacam.android.renderer.BaseRenderer as Renderer
import java.util.concurrent.Callable
import unnamed.GlProgramFactory as BitmapUtils
import unnamed.PermissionManager as PermissionHelper
import io.reactivex.Single as hha

class ImageEditRenderView(context: Context?) : EditRenderView(context) {
    private var surfaceReady = false
    /**
     * The handler reaches the renderer through the outer view's editRenderer and getRenderer, and
     * both return this same field.
     */
    private val renderer = DistortionEditRenderer(context,
        object : SodaKuruEngineEventListener.ProcessHandler {
            // A null context counts as not granted, and no permission check runs for it.
            private fun checkDistortionPermission(context: Context?): Boolean {
                if (context == null) {
                    return false
                }
                return PermissionHelper.hasAllPermissions(context)
            }

            // Each subscription queues its own upload on the render thread. requestRender asks for
            // a frame so the queued runnable gets a chance to run, and the texture id from
            // loadTexture is emitted from that runnable.
            override fun getTextureId(bitmap: Bitmap): hha<Int> {
                return hha.create { emitter ->
                    getRenderer().runOnDraw {
                        emitter.onSuccess(BitmapUtils.loadTexture(bitmap, 0))
                    }
                    getRenderer().requestRender()
                }
            }

            override fun getLoadedStickerId(): Long {
                return editRenderer.getLoadedStickerId()
            }

            // fromCallable defers the permission check until subscription, so every subscriber
            // checks again at that moment.
            override fun checkStoragePermission(): hha<Boolean> {
                return hha.fromCallable(Callable { checkDistortionPermission(context) })
            }

            override fun showSubscriptionPage(nclickParam: PurchaseNclicks) {
                // The dialog needs a support fragment manager, so a null context or one that is
                // not a FragmentActivity shows nothing.
                val activity = context as? FragmentActivity ?: return
                SubscriptionDialogFragment.newInstance(nclickParam)
                    .show(activity.supportFragmentManager, SubscriptionDialogFragment.TAG)
            }

            override fun runOnDraw(runnable: Runnable) {
                editRenderer.runOnDraw(runnable)
            }
        })

    interface OnLoadBitmapListener {
        fun onLoad()
    }

    /** Told on the main thread once a bitmap has been uploaded and fitted to the view. */
    interface LoadListener {
        fun onLoaded()
    }

    /**
     * Render components are set up before the bounds callback is attached.
     */
    init {
        renderer.initRenderComponents()
        renderer.setOnImageBoundsChanged {
            // The view takes the new bounds first, so a listener notified next already sees them.
            setImageBounds(it)
            editRenderer.getImageBoundsListener()?.onImageBoundsChanged()
        }
    }

    fun loadBitmap(
        bitmap: Bitmap?,
        onLoadBitmap: OnLoadBitmapListener?,
        needFaceDetection: Boolean,
        recycleBitmap: Boolean
    ) {
        // A null bitmap returns here, and the listener passed in is never told.
        bitmap ?: return
        // The view's current width and height go to the renderer, and Android reports both as 0
        // before layout.
        renderer.loadBitmap(
            bitmap,
            onLoadBitmap,
            width,
            height,
            needFaceDetection,
            recycleBitmap
        )
    }

    override val editRenderer: EditRenderer
        get() = renderer

    override fun getRenderer(): Renderer {
        return editRenderer
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        super.onSurfaceTextureDestroyed(surface)
        // Returning false tells TextureView not to release the SurfaceTexture after this callback.
        return false
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        super.onSurfaceTextureSizeChanged(surface, width, height)
        // The flag is written inside queueEvent, so it changes on the render thread. If there is
        // no render thread, the flag is not set, but a render is still requested.
        val fence = editRenderer.getRenderThread()
        fence?.queueEvent {
            surfaceReady = true
        }

        editRenderer.requestRender()
    }

    /**
     * Shows the image through this display matrix (the form PinchImageView takes, so the layout drives
     * both views alike): animated over duration ms, at once for 0 or less.
     */
    fun setDisplayMatrix(matrix: android.graphics.Matrix, duration: Long) = animateTransform(matrix, duration.coerceAtLeast(0L))

    fun addListener(listener: AppKuruEventListener) {
        renderer.addKuruEventListener(listener)
    }

    fun removeListener(listener: AppKuruEventListener) {
        renderer.removeKuruEventListener(listener)
    }
}
