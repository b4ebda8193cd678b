/*
 * Hosts the photo editor's render view and stacks over it a display-only pinch preview, a beauty
 * touch grid, a face guide and, built on demand, overlays for enhance, AI hair, AI face and GAN
 * skin progress. Whenever the render view's display matrix changes, one listener pushes the new
 * zoom and pan to the renderer's touch rect, the grid, the face guide and the preview, then to an
 * optional outside listener. Bitmaps enter through setInput or loadBitmap, and their load callback
 * reaches onInputLoaded after the caller's own callback. Each overlay is inflated once by its set
 * method and torn down by its release method or by destroyRenderer.
 */
package com.linecorp.sodacam.android.edit.view.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.camera.widget.PinchZoomController
import com.linecorp.sodacam.android.edit.aiface.AiFaceViewModel
import com.linecorp.sodacam.android.edit.aifilters.aihair.AiHairViewModel
import com.linecorp.sodacam.android.edit.beauty.BeautyEffectController
import com.linecorp.sodacam.android.edit.beauty.FaceGuideView
import com.linecorp.sodacam.android.edit.beautytouch.widget.BeautyTouchGridView
import com.linecorp.sodacam.android.edit.enhance.EnhanceCenterController
import com.linecorp.sodacam.android.edit.enhance.EnhanceViewModel
import com.linecorp.sodacam.android.edit.view.EditRenderLayout
import com.linecorp.sodacam.android.edit.view.EditRenderView
import com.linecorp.sodacam.android.gallery.galleryend.widget.PinchImageView
import com.linecorp.sodacam.android.ganskin.GanSkinViewModel
import com.linecorp.sodacam.android.kuru.aifilters.aiface.AiFaceKuruEventController
import com.linecorp.sodacam.android.kuru.aifilters.aihair.AiHairKuruEventController
import com.linecorp.sodacam.android.renderer.DistortionEditRenderer
import com.fendezo.soda.android.R
import unnamed.AiOverlayController
import unnamed.AppEnvironment
import io.reactivex.disposables.CompositeDisposable as DisposableContainer
import unnamed.EnhanceCenterListener
import unnamed.MatrixPool3 as MatrixPool
import unnamed.ProgressCenterController
import com.linecorp.sodacam.android.edit.SnapshotHistory
import com.linecorp.sodacam.android.camera.widget.ViewUtils
import java.io.File
import android.net.Uri
import unnamed.DeviceInfoStore
import unnamed.DeviceTier

class ImageEditRenderLayout(context: Context) : EditRenderLayout(context) {

    companion object {
        @JvmStatic
        fun getMaxPreviewSizeByEnv(): Int {
            // coerceAtMost takes the smaller of the configured edit preview length and the
            // environment's preview limit, e.g. 4096 and 2048 give 2048.
            return AppEnvironment.instance().editConfig.maxPhotoEditPreviewLength.coerceAtMost(AppEnvironment.instance().maxPreviewLimit)
        }

        /**
         * The longest edge that a saved edit of this photo may have: the smaller of the GPU's
         * texture limit and the device memory tier's save limit.
         */
        @JvmStatic
        fun getSaveMaxSize(uri: Uri, fromCamera: Boolean): Int =
            minOf(DeviceInfoStore.getInstance().maxTextureSize, DeviceTier.getDeviceMemoryLevel().maxPhotoEditSaveLength)
    }

    /**
     * A display-only pinch view layered over the render view; it mirrors the render view's display
     * matrix so both show the same zoom and pan.
     */
    private val previewView: PinchImageView = PinchImageView(context).apply { setDisplayOnly(true) }
    override val renderView: ImageEditRenderView
    private val previewMatrix: Matrix = Matrix()
    private val enhanceViewModel: EnhanceViewModel
    private val aiHairViewModel: AiHairViewModel
    private val aiFaceViewModel: AiFaceViewModel
    private val ganSkinViewModel: GanSkinViewModel
    /**
     * Reading this getter builds the lazy controller on first use, and building it reads
     * renderView.editRenderer, so it must not be touched before init has set renderView.
     */
    private val aiHairKuruEventController: AiHairKuruEventController
        get() = aiHairKuruEventControllerForInit
    private val aiFaceKuruEventController: AiFaceKuruEventController
        get() = aiFaceKuruEventControllerForInit

    private var enhanceController: EnhanceCenterController? = null
    private var aiHairOverlay: AiOverlayController? = null
    private var aiFaceOverlay: AiOverlayController? = null
    private var ganSkinController: ProgressCenterController? = null
    private var matrixChangedListener: PinchZoomController.PinchZoomListener? = null

    /**
     * Built lazily because its constructor needs the renderer and kuru engine, which exist only
     * after renderView is created.
     */
    private val aiHairKuruEventControllerForInit by lazy {
        AiHairKuruEventController(
            aiHairViewModel,
            renderView.editRenderer.getKuruEngine(),
            renderView.editRenderer
        )
    }

    private val aiFaceKuruEventControllerForInit by lazy {
        // The lambda lets the AI face controller feed a new bitmap back into this layout through
        // setInput, passing along its own load callback.
        AiFaceKuruEventController(aiFaceViewModel, renderView.editRenderer) { bitmap, needFaceDetection, onLoadBitmap ->
            setInput(bitmap, needFaceDetection, onLoadBitmap = onLoadBitmap)
        }
    }

    val disposable = DisposableContainer()

    // Forwards touches to the face guide while it is shown; never consumes the event
    private val touchListener = View.OnTouchListener { _, event ->
        if (faceGuideView?.visibility == View.VISIBLE) {
            faceGuideView?.onTouchEvent(event!!)
        }
        false
    }

    /**
     * renderView is created before initViews because initViews adds it to the layout and registers
     * listeners on it. The ViewModels are scoped to the hosting FragmentActivity, so context must
     * be one, or the cast throws.
     */
    init {
        renderView = ImageEditRenderView(context)
        enhanceViewModel = ViewModelProvider(context as FragmentActivity).get(EnhanceViewModel::class.java)
        aiHairViewModel = ViewModelProvider(context as FragmentActivity).get(AiHairViewModel::class.java)
        aiFaceViewModel = ViewModelProvider(context as FragmentActivity).get(AiFaceViewModel::class.java)
        ganSkinViewModel = ViewModelProvider(context as FragmentActivity).get(GanSkinViewModel::class.java)
        val view = LayoutInflater.from(context).inflate(R.layout.edit_render_layout, this, true)
        initViews(view)
    }

    /**
     * Created in initViews and scaled and translated along with the image whenever the display
     * matrix changes.
     */
    private lateinit var beautyTouchGridView: BeautyTouchGridView

    private fun initViews(view: View) {

        // styleTextTooltipContainer, faceGuideView, faceGuideViewController and previewRect are
        // not declared here, so they are inherited from EditRenderLayout.
        styleTextTooltipContainer = view.findViewById<FrameLayout>(R.id.style_edit_tooltip_container)

        val mainParam = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        mainParam.gravity = Gravity.CENTER

        renderView.layoutParams = mainParam

        val rendererLayout = view.findViewById<ViewGroup>(R.id.renderer_layout)!!
        rendererLayout.addView(renderView)
        // -1 is MATCH_PARENT for both width and height; the preview is added after renderView, so
        // it draws on top of it.
        rendererLayout.addView(previewView, -1, -1)
        previewView.setFillParent(true)
        previewView.visibility = View.GONE

        // Runs on every change to the render view's outer matrix and keeps the renderer's touch
        // rect, the grid, the face guide and the preview in step; the outside listener is notified
        // last, once all of these are updated.
        renderView.addOuterMatrixChangedListener { controller ->
            renderView.getRenderer().updateTouchRectForImage(controller.getImageBound(null))

            // With the pivot at the origin, the view's scale and translation combine the same way
            // as a scale-then-translate matrix, so the grid lines up with the image.
            beautyTouchGridView.pivotX = 0.0f
            beautyTouchGridView.pivotY = 0.0f
            beautyTouchGridView.scaleX = controller.getScale()
            beautyTouchGridView.scaleY = controller.getScale()

            beautyTouchGridView.translationX = controller.getTranslation().v[0]
            beautyTouchGridView.translationY = controller.getTranslation().v[1]

            // Fade the touch grid in as the zoom goes from 16x to 32x
            if (controller.getScale() > 16) {
                // For example, a scale of 24 gives (24 - 16) / 16 = 0.5 alpha, and a scale of 40
                // gives 1.5, which is clamped to 1.
                val value = (controller.getScale() - 16) / 16
                if (value < 0) beautyTouchGridView.setGridAlpha(0.0f)
                else beautyTouchGridView.setGridAlpha(Math.min(value, 1.0f))
            } else {
                beautyTouchGridView.setGridAlpha(0.0f)
            }

            faceGuideViewController?.setImageBound(controller.getImageBound(previewRect))

            // The shared previewMatrix is reset and refilled with the current display matrix
            // before being handed to the preview; syncPreview reuses the same object.
            previewMatrix.reset()
            controller.getDisplayMatrix(previewMatrix)
            previewView.setDisplayMatrix(previewMatrix, -1L)

            matrixChangedListener?.onPinchZoomChanged(controller)
        }

        renderView.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            previewRect[left.toFloat(), top.toFloat(), right.toFloat()] = bottom.toFloat()
            faceGuideViewController?.setPreviewRect(previewRect)
        }

        // touchListener returns false, so the render view still handles pinch and pan after the
        // face guide has seen the event.
        renderView.addTouchListener(touchListener)

        beautyTouchGridView = BeautyTouchGridView(context)
        val beautyTouchGridViewParam = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        beautyTouchGridViewParam.gravity = Gravity.CENTER
        beautyTouchGridView.layoutParams = beautyTouchGridViewParam
        rendererLayout.addView(beautyTouchGridView)

        // The controller and faceGuideView wrap the same face_guide_view instance.
        val faceGuideViewController = BeautyEffectController(view.findViewById(R.id.face_guide_view)!!)
        this.faceGuideViewController = faceGuideViewController
        this.faceGuideView = view.findViewById<FaceGuideView>(R.id.face_guide_view)

    }

    /**
     * pauseRender and stopRender both just call pauseRendering.
     */
    fun pauseRender() {
        pauseRendering()
    }

    /**
     * Returns the controller's state for that face index, or -100 when no face guide controller
     * exists.
     */
    fun getFaceGuideResult(index: Int): Int {
        faceGuideViewController?.let {
            return it.getFaceState(index)
        }

        return -100
    }

    fun releaseAiFace() {
        // Reading aiFaceKuruEventController creates it if it was never used, so the release runs
        // even then.
        aiFaceKuruEventController.release()
        aiFaceOverlay?.release()
    }

    fun releaseAiHair() {
        // Detaches the controller from render view events before releasing it, then turns AI hair
        // off in the renderer, the reverse of setAiHairImage.
        renderView.removeListener(aiHairKuruEventController)
        aiHairKuruEventController.release()
        renderView.editRenderer.setAiHairEnabled(false)

        aiHairOverlay?.release()
    }

    fun releaseEnhance() {
        enhanceController?.release()
    }

    fun releaseGanSkin() {
        // Stops the GAN skin progress before releasing it; both calls do nothing while the
        // controller was never created.
        ganSkinController?.stop()
        ganSkinController?.release()
    }

    fun loadBitmap(bitmap: Bitmap?, listener: ImageEditRenderView.OnLoadBitmapListener, needFaceDetection: Boolean, recycleBitmap: Boolean) {
        renderView.loadBitmap(bitmap, listener, needFaceDetection, recycleBitmap)
    }

    /**
     * Applies one matrix to the render view, the preview and the enhance overlay so all three stay
     * aligned.
     */
    fun applyMatrix(matrix: Matrix) {
        renderView.setDisplayMatrix(matrix, -1)
        previewView.setDisplayMatrix(matrix, -1)
        enhanceController?.setMatrix(matrix)
    }

    fun setPreviewEnabled(enabled: Boolean) {
        // While the enhance overlay is active, it owns the preview toggle; otherwise the plain
        // preview view is toggled.
        if (enhanceController?.isActive() == true) {
            enhanceController?.setPreviewEnabled(enabled)
        } else {
            ViewUtils.setEnabled(previewView, enabled)
        }
    }

    fun stopRender() {
        pauseRendering()
    }

    fun alignFaceGuide(index: Int) {
        // Returns before any pooled matrix is obtained, so an early exit leaves nothing to
        // recycle.
        val faceGuideView = faceGuideView ?: return

        val effectScreenMatrix = MatrixPool.obtain()
        val matrix = MatrixPool.obtain()
        val screenRect = faceGuideView.getFaceRect(index)
        faceGuideView.setFocusRect(screenRect)

        renderView.controller.getDisplayMatrix(effectScreenMatrix)
        val dst = RectF(0f, 0f, renderView.width.toFloat(), renderView.height.toFloat())
        // The face rect, in screen space, is scaled to fit the view and centered: a 100x100 face
        // at (200, 300) in a 1000x1000 view gets a scale of 10, and its center (250, 350) moves to
        // (500, 500).
        matrix.setRectToRect(screenRect, dst, Matrix.ScaleToFit.CENTER)
        // preConcat makes the result apply the current display matrix first, then the face-to-view
        // mapping, so the zoom builds on the present view instead of replacing it.
        matrix.preConcat(effectScreenMatrix)
        renderView.setDisplayMatrix(matrix, 300)
        // Both pooled matrices go back to MatrixPool once the display matrix has been set.
        MatrixPool.recycle(effectScreenMatrix)
        MatrixPool.recycle(matrix)
    }

    fun getAiFaceImage(): Bitmap? {
        // Reading the controller here also creates it lazily if it does not yet exist.
        return aiFaceKuruEventController.bytePlusResultBitmap
    }

    fun getEnhanceImageFile(): File? {
        return enhanceViewModel.currentFile
    }

    fun getMatrixChangedListener(): PinchZoomController.PinchZoomListener? {
        return matrixChangedListener
    }

    /**
     * Runs the caller's optional callback first and then the layout's onInputLoaded hook; it holds
     * the layout explicitly because it is a nested, not an inner, class.
     */
    private class BitmapLoadCallback(private val onLoadBitmap: (() -> Unit)?, private val layout: ImageEditRenderLayout) : ImageEditRenderView.OnLoadBitmapListener {

        override fun onLoad() {
            onLoadBitmap?.invoke()
            layout.onInputLoaded()
        }
    }

    /**
     * Parent teardown runs first, then each overlay created on demand; overlays that were never
     * built are skipped by the safe calls.
     */
    override fun destroyRenderer(onDestroyed: (() -> Unit)?) {
        super.destroyRenderer(onDestroyed)
        enhanceController?.destroy()
        aiHairOverlay?.destroy()
        aiFaceOverlay?.destroy()
        ganSkinController?.release()
    }

    fun setAiFaceImage(snapshotHistory: SnapshotHistory?) {
        if (aiFaceOverlay == null) {
            // Inflated once, with this layout as parent only for its layout params, then added to
            // renderer_layout; later calls reuse the existing overlay.
            val view = LayoutInflater.from(context).inflate(R.layout.aifilter_center_layout, this, false)
            val rendererLayout = findViewById<ViewGroup>(R.id.renderer_layout)!!
            rendererLayout.addView(view)

            aiFaceOverlay = AiOverlayController(view, aiFaceViewModel)
        }
        // Without a history (the older editor's mode switch passes null) only the overlay is set up.
        snapshotHistory?.let { aiFaceKuruEventController.init(it) }
    }

    fun setAiHairImage() {
        if (aiHairOverlay == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.aifilter_center_layout, this, false)
            val rendererLayout = findViewById<ViewGroup>(R.id.renderer_layout)!!
            rendererLayout.addView(view)

            aiHairOverlay = AiOverlayController(view, aiHairViewModel)
        }
        // AI hair is enabled in the renderer before the controller is initialised and starts
        // receiving render view events.
        renderView.editRenderer.setAiHairEnabled(true)
        aiHairKuruEventController.init()
        renderView.addListener(aiHairKuruEventController)
    }

    fun setBgDistortionCorrectionEnabled(on: Boolean) {
        val renderer = renderView.editRenderer
        // A renderer other than DistortionEditRenderer ignores the request.
        if (renderer is DistortionEditRenderer) {
            renderer.setBgDistortionCorrectionEnabled(on)
        }
    }

    fun setEnhanceCenterViewController() {
        if (enhanceController == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.enhance_center_layout, this, false)
            val rendererLayout = findViewById<ViewGroup>(R.id.renderer_layout)!!
            rendererLayout.addView(view)

            // syncPreview copies the render view's current matrix into the overlay's preview, and
            // onMatrixChanged pushes the overlay's matrix back to the preview and the render view,
            // then notifies the outside listener.
            enhanceController = EnhanceCenterController(view, enhanceViewModel, object : EnhanceCenterListener {
                override fun syncPreview() {
                    val tempView = enhanceController?.getPreviewView()
                    if (tempView != null) {
                        // getDisplayMatrix writes into the shared previewMatrix and returns it,
                        // and that matrix is passed straight to the overlay's preview.
                        tempView.setDisplayMatrix(renderView.getController().getDisplayMatrix(previewMatrix), 0)
                    }
                }

                override fun onMatrixChanged(matrix: Matrix) {
                    previewView.setDisplayMatrix(matrix, -1)
                    renderView.setDisplayMatrix(matrix, -1)
                    getMatrixChangedListener()?.onPinchZoomChanged(renderView.getController())
                }
            })
        }
    }

    fun setEnhanceImage(path: String, bitmap: Bitmap) {
        // Makes sure the overlay exists, so this can be called before
        // setEnhanceCenterViewController.
        setEnhanceCenterViewController()
        enhanceController?.setImage(path, bitmap)
    }

    fun setEnhanceTooltip(tooltip: String) {
        // Does nothing until the enhance overlay has been created.
        enhanceController?.setTooltip(tooltip)
    }

    fun setFaceGuideListener(listener: FaceGuideView.FaceGuideListener) {
        faceGuideViewController?.setFaceGuideListener(listener)
    }

    fun setFakeImage(bitmap: Bitmap) {
        // Puts the bitmap only in the preview view; it is seen only once the preview is made
        // visible.
        previewView.setImageBitmap(bitmap)
    }

    fun setGanSkin() {
        if (ganSkinController == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.progress_center_layout, this, false)
            val rendererLayout = findViewById<ViewGroup>(R.id.renderer_layout)!!
            rendererLayout.addView(view)

            // The progress overlay is built once; the ViewModel is bound again on every call.
            ganSkinController = ProgressCenterController(view)
        }

        ganSkinController?.bind(ganSkinViewModel)
    }

    fun setInput(
        bitmap: Bitmap,
        needFaceDetection: Boolean,
        recycleBitmap: Boolean = false,
        onLoadBitmap: (() -> Unit)? = null
    ) {
        // Wraps the optional callback so that onInputLoaded always runs after it; by default the
        // input bitmap is not recycled.
        loadBitmap(bitmap, BitmapLoadCallback(onLoadBitmap, this), needFaceDetection, recycleBitmap)
    }

    fun setMatrixChangedListener(listener: PinchZoomController.PinchZoomListener?) {
        this.matrixChangedListener = listener
    }

    fun setUniDistortionV3(on: Boolean) {
        val renderer = renderView.editRenderer
        if (renderer is DistortionEditRenderer) {
            renderer.setUniDistortionV3(on)
        }
    }

    fun setRenderEnabled(enabled: Boolean) {
        renderView.editRenderer.isRenderEnabled = enabled
    }

    /** Releases the AI hair and AI face overlays. */
    fun resetOverlay() {
        // Through the two release methods, this also detaches both kuru event controllers and
        // turns AI hair off in the renderer.
        releaseAiHair()
        releaseAiFace()
    }
}
