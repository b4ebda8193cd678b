/*
 * Renders an edited image off screen through EGL. A window surface of width by height is created,
 * plus, when an ImageReader is given, a second surface on the reader's surface that shares the
 * same EglCore. Construction must run in this order: create the surfaces, make the window surface
 * current, build the renderer, then release the context. The handler connects engine callbacks to
 * the renderer: texture uploads and draw runnables are queued to run on the renderer's draw pass.
 */
package unnamed

import unnamed.EglWindowSurface as SurfaceRenderer
import android.content.Context
import android.graphics.Bitmap
import android.media.ImageReader
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.jsbridge.renderer.RenderInfo
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.renderer.ImageKuruRenderer
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.Single as m8a

class EditPreviewRenderer(
    private val width: Int,
    private val height: Int,
    private val editInfo: RenderInfo,
    private val context: Context,
    private val imageReader: ImageReader?
) {
    private val disposables = c82()

    private var renderer: ImageKuruRenderer? = null
    /**
     * Assigned in createSurfaces during init, so it is set once construction finishes.
     */
    private lateinit var windowSurface: SurfaceRenderer
    private var previewSurface: SurfaceRenderer? = null

    private fun createSurfaces(windowWidth: Int, windowHeight: Int) {
        val windowEglCore = EglCore()
        windowSurface = SurfaceRenderer(windowEglCore, windowWidth, windowHeight)

        imageReader?.let {
            // Shares windowEglCore with the window surface, so GL objects made under one context
            // can be used when drawing into the other.
            previewSurface = SurfaceRenderer(windowEglCore, it.surface, true)
        }
    }

    private fun initRenderer() {
        val handler = object : SodaKuruEngineEventListener.ProcessHandler {
            // The texture is loaded inside runThenRender so the GL call runs on the render pass
            // with a context current, and the Single emits the id only after that pass;
            // requestRender starts the pass.
            override fun getTextureId(bitmap: Bitmap): m8a<Int> = m8a.create { emitter ->
                renderer?.runThenRender {
                    val textureId = GlProgramFactory.loadTexture(bitmap, 0)
                    emitter.onSuccess(textureId)
                }
                renderer?.requestRender()
            }

            override fun runOnDraw(runnable: Runnable) {
                renderer?.addToRenderQueue(runnable)
            }

            // Returns 0 when there is no renderer, for example after release.
            override fun getLoadedStickerId(): Long = renderer?.getStickerId2() ?: 0

            override fun showSubscriptionPage(nclickParam: PurchaseNclicks) {}

            override fun checkStoragePermission(): m8a<Boolean> = m8a.fromCallable {
                PermissionManager.hasAllPermissions(SodaApplication.getContext()!!)
            }
        }

        renderer = ImageKuruRenderer(context, handler).apply {
            initRenderComponents()
            setSurfaceValid(true)
            onSurfaceInitialized()
        }
    }

    init {
        createSurfaces(width, height)
        // The window surface's context must be current while initRenderer runs its setup calls on
        // the renderer.
        windowSurface.makeCurrent()
        initRenderer()
        // Releasing here lets a caller make the context current again later through makeCurrent.
        windowSurface.releaseCurrent()
    }

    fun onPause() {
        // Draws one frame into the window surface and presents it.
        renderer!!.renderFrame()
        windowSurface.swapBuffers()
    }

    fun setBitmap(bitmap: Bitmap) {
        if (!bitmap.isRecycled) {
            renderer?.setImageBitmap(bitmap, bitmap.width, bitmap.height, true, true)
        }
    }

    fun setEmptyBitmap() {
        val emptyBitmap = Bitmap.createBitmap(editInfo.orientation, editInfo.frameRate, Bitmap.Config.ARGB_8888)
        renderer?.setImageBitmap(emptyBitmap, emptyBitmap.width, emptyBitmap.height, false, true)
    }

    fun isReady(): Boolean {
        // Call only before release, which sets renderer to null.
        return renderer!!.isSurfaceValid()
    }

    fun makeCurrent() {
        windowSurface.makeCurrent()
    }

    fun release() {
        // The engine is released first, then the window surface, then the preview surface. Nulling
        // renderer turns the later safe calls into no-ops, while the calls that use !! will throw.
        renderer?.releaseEngine()
        windowSurface.releaseCurrent()
        windowSurface.releaseSurface()
        windowSurface.release()
        previewSurface?.releaseCurrent()
        previewSurface?.releaseSurface()
        previewSurface?.release()
        renderer = null
        disposables.dispose()
    }

    fun drawPreviewFrame() {
        // When there is no ImageReader, the frame is drawn into whatever context is current and
        // nothing is swapped.
        previewSurface?.makeCurrent()
        renderer!!.renderFrame()
        previewSurface?.swapBuffers()
    }

    fun applySticker(sticker: SodaSticker, runnable: Runnable?) {
        renderer!!.setSticker2(sticker, runnable)
    }
}
