/*
 * Hosts the camera preview surface and forwards nearly every request to one CameraRenderer that
 * each constructor builds, so the view itself holds only that renderer and an optional
 * CameraTakeController. Each constructor first builds a process handler through which engine
 * scripts call back into the app: GL work goes to the renderer and is followed by a render
 * request, while brightness, exposure and shutter requests go to the controller when one is set.
 * The controller arrives later through setController, which also binds the renderer's view models,
 * so methods that dereference it with !! (updateRotation, switchCamera, the surface callback) need
 * that call first. Stills, layout cells, bokeh, styles, stickers and touches pass straight to the
 * renderer, and the frame-available callback drives redraws only when isGpuSupported is true.
 */
package com.linecorp.sodacam.android.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Size
import android.view.MotionEvent
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.kuru.utils.KuruLogging
import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.beauty.SodaBeautyKuruInterface
import com.linecorp.sodacam.android.beauty.SodaEventCameraBeautyKuruInterface
import com.linecorp.sodacam.android.camera.FoldStateViewModel
import com.linecorp.sodacam.android.camera.controller.CameraTakeController
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.camera.viewmodel.CameraActivityViewModel
import com.linecorp.sodacam.android.kuru.KuruTouchHandler
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment
import com.linecorp.sodacam.android.renderer.BaseRenderView
import com.linecorp.sodacam.android.renderer.BaseRenderer
import com.linecorp.sodacam.android.renderer.CameraRenderer
import com.fendezo.common.camerakit.model.CameraChangeAction
import unnamed.BitmapCallback as AppliedFilter
import unnamed.BeautyRenderer as BeautyKuruInterface
import unnamed.DeviceSettingManager
import unnamed.GlProgramFactory
import unnamed.HighResolutionData
import unnamed.OrientationUtils
import unnamed.PermissionManager
import unnamed.PictureRenderTarget
import unnamed.ResultCallback2
import unnamed.StyleStickerModel
import unnamed.VideoController
import unnamed.VideoRecorder2
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a
import io.reactivex.SingleEmitter as s8a
import io.reactivex.subjects.BehaviorSubject as we0

/**
 * Implements the SurfaceTexture frame listener, the picture render target used for stills, the
 * engine's touch handling and frame capture, almost entirely by delegating to cameraRenderer.
 */
class CameraRenderView : BaseRenderView, SurfaceTexture.OnFrameAvailableListener,
    PictureRenderTarget, KuruTouchHandler, unnamed.YuvFrameCapturer {
    /**
     * Null until setController runs; the engine callbacks use a null-safe call so they do nothing
     * before then, while updateRotation, switchCamera and setSurfaceCallback's ready path
     * dereference it with !!.
     */
    private var cameraController: CameraTakeController? = null
    /**
     * Assigned once in each constructor before init runs and never replaced; the companion's
     * getRendererOf reads it from inside the anonymous callbacks.
     */
    private val cameraRenderer: CameraRenderer

    constructor(context: Context?) : super(context) {
        // The handler is built before cameraRenderer is assigned, which compiles because its
        // methods read cameraRenderer only when they are called, not when the object is created.
        val sodaKuruEngineProcessHandler: SodaKuruEngineEventListener.ProcessHandler =
            object : SodaKuruEngineEventListener.ProcessHandler {
                override fun runOnDraw(r: Runnable) {
                    cameraRenderer.runThenRender(r)
                }

                // Texture upload has to run on the renderer's side, so the bitmap is loaded inside
                // a runnable given to runThenRender, and the Single succeeds with the texture id
                // only after that runnable has run; a subscriber gets nothing before then.
                override fun getTextureId(bitmap: Bitmap): m8a<Int> =
                    m8a.create<Int> { emitter: s8a<Int> ->
                        this@CameraRenderView.cameraRenderer.runThenRender(Runnable {
                            val textureId = GlProgramFactory.loadTexture(bitmap, 0)
                            emitter.onSuccess(textureId)
                        })
                        // Requests a draw right after queueing the upload, so the runnable does
                        // not depend on some other render request to be picked up.
                        this@CameraRenderView.cameraRenderer.requestRender()
                    }


                override fun getLoadedStickerId(): Long {
                    return cameraRenderer.getStickerId2()
                }

                override fun setScreenBrightness(brightness: Int) {
                    // Does nothing when no controller has been set yet; the same holds for the
                    // exposure and takePhoto callbacks below.
                    CameraRenderView.getControllerOf(this@CameraRenderView)
                        ?.setBrightnessByScript(brightness)
                }

                override fun showSubscriptionPage(nclickParam: PurchaseNclicks) {
                    // Only a FragmentActivity has the supportFragmentManager the dialog needs;
                    // with any other context the request is dropped without any result to the
                    // engine.
                    val compatActivity = this@CameraRenderView.context as? FragmentActivity
                    if (compatActivity != null) {
                        val purchaseDialog: SubscriptionDialogFragment =
                            SubscriptionDialogFragment.newInstance(nclickParam)
                        purchaseDialog.show(
                                compatActivity.supportFragmentManager,
                                SubscriptionDialogFragment.TAG
                        )
                    }
                }

                // The script's shutter flag and exposure value go to the controller's setExposure
                // unchanged.
                override fun updateShutterByScript(shutterEnabled: Boolean, e: Float) {
                    CameraRenderView.getControllerOf(this@CameraRenderView)
                        ?.setExposure(shutterEnabled, e)
                }

                // fromCallable defers the permission check until subscription; a null context
                // yields false rather than an error.
                override fun checkStoragePermission(): m8a<Boolean> =
                    m8a.fromCallable<Boolean> {
                        val viewContext = this@CameraRenderView.context
                        if (viewContext == null) false else PermissionManager.hasAllPermissions(viewContext)
                    }

                override fun takePhoto() {
                    CameraRenderView.getControllerOf(this@CameraRenderView)
                        ?.takePhotoNow()
                }
            }
        // The renderer receives this view's context, the view itself and the handler; init follows
        // because it uses the renderer just built.
        cameraRenderer = CameraRenderer(this.context, this, sodaKuruEngineProcessHandler)
        init()
    }

    /**
     * The two-argument constructor used when the view is inflated from a layout with attributes;
     * its wiring is the same as the one-argument constructor's.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // This handler matches the other constructor's member for member, so a change to one has
        // to be made to both.
        val sodaKuruEngineProcessHandler: SodaKuruEngineEventListener.ProcessHandler =
            object : SodaKuruEngineEventListener.ProcessHandler {
                override fun runOnDraw(r: Runnable) {
                    cameraRenderer.runThenRender(r)
                }

                override fun getTextureId(bitmap: Bitmap): m8a<Int> =
                    m8a.create<Int> { emitter: s8a<Int> ->
                        this@CameraRenderView.cameraRenderer.runThenRender(Runnable {
                            val textureId = GlProgramFactory.loadTexture(bitmap, 0)
                            emitter.onSuccess(textureId)
                        })
                        this@CameraRenderView.cameraRenderer.requestRender()
                    }


                override fun getLoadedStickerId(): Long {
                    return cameraRenderer.getStickerId2()
                }

                override fun setScreenBrightness(brightness: Int) {
                    CameraRenderView.getControllerOf(this@CameraRenderView)
                        ?.setBrightnessByScript(brightness)
                }

                override fun showSubscriptionPage(nclickParam: PurchaseNclicks) {
                    val compatActivity = this@CameraRenderView.context as? FragmentActivity
                    if (compatActivity != null) {
                        val purchaseDialog: SubscriptionDialogFragment =
                            SubscriptionDialogFragment.newInstance(nclickParam)
                        purchaseDialog.show(
                                compatActivity.supportFragmentManager,
                                SubscriptionDialogFragment.TAG
                        )
                    }
                }

                override fun updateShutterByScript(shutterEnabled: Boolean, e: Float) {
                    CameraRenderView.getControllerOf(this@CameraRenderView)
                        ?.setExposure(shutterEnabled, e)
                }

                override fun checkStoragePermission(): m8a<Boolean> =
                    m8a.fromCallable<Boolean> {
                        val viewContext = this@CameraRenderView.context
                        if (viewContext == null) false else PermissionManager.hasAllPermissions(viewContext)
                    }

                override fun takePhoto() {
                    CameraRenderView.getControllerOf(this@CameraRenderView)
                        ?.takePhotoNow()
                }
            }
        this.cameraRenderer = CameraRenderer(this.context, this, sodaKuruEngineProcessHandler)
        init()
    }

    /**
     * setRendering(true) is the same flag that enableRendering and enableFaceTracking set and
     * disableFaceTracking clears; it is separate from the paused flag that setRenderPaused
     * controls.
     */
    private fun init() {
        this.cameraRenderer.initRenderComponents()
        cameraRenderer.setRendering(true)
    }

    private fun applyDefaultFrameRate() {
        // The count passed here is 5, against 3 in resumePreview; switchCamera resets the
        // frame-rate limiter right after calling this.
        cameraRenderer.setSkipFrameCount(5)
    }

    private fun updateSurfaceSize(width: Int, height: Int) {
        cameraRenderer.updateSurfaceSize(width, height)
    }

    fun setIphoneModeSticker(
        sticker: SodaSticker,
        afterRunnable: Runnable? = null
    ) {
        cameraRenderer.setIphoneModeSticker2(sticker, afterRunnable)
    }

    fun setScriptSticker(
        sticker: SodaSticker,
        afterRunnable: Runnable? = null
    ) {
        cameraRenderer.setSticker2(sticker, afterRunnable)
    }

    override fun applyHighResolutionData(
        highResolutionData: HighResolutionData,
        appliedFilter: AppliedFilter?
    ) {
        // A zero yuvAddress returns before the renderer is called, so appliedFilter is never
        // invoked; applyCameraEffect checks the same value first and uses the face bitmap instead.
        if (highResolutionData.yuvAddress == 0L) {
            return
        }
        // The filter callback is required here: it is forced non-null before the renderer receives
        // it.
        cameraRenderer.applyHighResolutionEffect(highResolutionData, appliedFilter!!)
    }

    /**
     * Runs the camera's effects on a high-resolution still and hands the result on as a bitmap.
     * Without a high-resolution buffer the still's own bitmap (if any) goes on as it is.
     */
    fun applyCameraEffect(highResolutionData: HighResolutionData, callback: unnamed.EffectResultCallback) {
        // Example: yuvAddress 0 with a face bitmap calls onBitmap once with that bitmap;
        // yuvAddress 0 without one never calls the callback.
        if (highResolutionData.yuvAddress == 0L) {
            highResolutionData.faceBitmap?.let { callback.onBitmap(it) }
            return
        }
        applyHighResolutionData(highResolutionData, object : AppliedFilter {
            override fun onAppliedBitmap(applied: Bitmap?) {
                // A null result from the renderer is dropped, so the caller hears nothing in that
                // case.
                if (applied != null) callback.onBitmap(applied)
            }
        })
    }

    fun releaseRenderer() {
        // Only calls clearFilter2; tearing the renderer down goes through destroyRenderer instead.
        cameraRenderer.clearFilter2()
    }

    fun updateRotation(isFront: Boolean) {
        // The display rotation is read at each call, so the transform follows the screen
        // orientation at that moment.
        val rotation =
            (this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        // The display orientation comes from the display rotation, the renderer's mirroring and
        // the controller's camera feature maxFaces value, then is applied together with the
        // facing; the controller and its camera feature must both be present.
        cameraRenderer.applyCameraTransform(
            OrientationUtils.computeRotation(
                rotation,
                cameraRenderer.isMirrored,
                cameraController!!.getCameraFeature()!!.maxFaces
            ).displayOrientation, isFront
        )
    }

    fun startRendering() {
        cameraRenderer.beginFirstRender()
    }

    /**
     * Computed on each read from hasTouchSticker; nothing is cached.
     */
    val isReady2: Boolean
        get() = cameraRenderer.hasTouchSticker()

    fun clearBitmap() {
        // Passes null to initDefaultBeautyParam and does nothing else.
        cameraRenderer.initDefaultBeautyParam(null)
    }

    fun refreshRenderer() {
        cameraRenderer.initSensor()
    }

    fun clearFilter() {
        cameraRenderer.releaseIphoneMode(null)
    }

    /**
     * Each read returns the renderer's BehaviorSubject, so a new subscriber first receives its
     * latest value.
     */
    val highResSubject: we0<Boolean>
        get() = cameraRenderer.getHighResSubject()

    fun setMute(isMute: Boolean) {
        cameraRenderer.setMute(isMute)
    }

    fun getRenderEvents(): l08<Any?> {
        // Any exception while fetching the stream becomes an empty Observable, which completes at
        // once instead of failing; observeRendered and its subscribers inherit this.
        try {
            return cameraRenderer.getRenderEventObservable()
        } catch (e: Exception) {
            return l08.empty<Any?>()
        }
    }

    /** True on each frame the renderer draws (its render events). */
    fun observeRendered(): l08<Boolean> = getRenderEvents().map { true }

    /** Hands a (synthetic) touch to this view's touch handling. */
    fun dispatchTouch(event: MotionEvent) {
        dispatchTouchEvent(event)
    }

    fun flushRenderer() {
        cameraRenderer.resetPreviewState()
    }

    fun switchCamera(isFront: Boolean) {
        // The facing is set first so the size, rotation and surface updates below work with the
        // new camera.
        setFrontCamera(isFront)
        applyDefaultFrameRate()
        // The camera size is recomputed only while the surface is valid; otherwise this step is
        // skipped.
        if (cameraRenderer.isSurfaceValid()) {
            cameraRenderer.updateCameraSize()
        }
        // Rotation is applied here only when isGpuSupported is false, and that path needs the
        // controller and its camera feature.
        if (!DeviceSettingManager.isGpuSupported) {
            updateRotation(isFront)
        }
        // The limiter is reset and the renderer's own current surface width and height are sent
        // back to it, then a frame is requested to draw with them.
        cameraRenderer.resetFrameRateLimiter()
        this@CameraRenderView.updateSurfaceSize(
            cameraRenderer.getSurfaceWidth(), cameraRenderer.getSurfaceHeight()
        )
        cameraRenderer.requestRender()
        // The engine is reset only when the controller's pending change action is SWITCH_OVER; the
        // controller must be set for this check.
        if (cameraController!!.getPendingChangeAction() == CameraChangeAction.SWITCH_OVER) {
            cameraRenderer.resetKuruEngine()
        }
    }

    fun destroyRenderer(onDestroyed: Runnable?) {
        KuruLogging.K_LOG.warn("=== GLWrapper.onDestroy ===")
        // Wrapping the callback lets onDestroyed be null; it runs whenever the renderer invokes
        // the lambda passed to onDestroy.
        cameraRenderer.onDestroy {
            onDestroyed?.run()
        }
    }

    fun setImageBytes(bytes: ByteArray?) {
        // The bytes must not be null; they are handed to the renderer as a preview frame.
        cameraRenderer.onPreviewFrame2(bytes!!)
    }

    fun resetRenderer() {
        cameraRenderer.requestRender()
    }

    fun handleMotionEvent(event: MotionEvent?): Boolean {
        // The event must not be null; the return value is the renderer's smart-blur touch result.
        return cameraRenderer.onTouchDownSmartBlur2(event!!)
    }

    fun enableRendering() {
        cameraRenderer.setRendering(true)
    }

    override fun processBitmap(bitmap: Bitmap?, appliedFilter: AppliedFilter?) {
        // A null bitmap returns at once and appliedFilter is never called; captureFrame checks for
        // null itself first so its caller still gets a null answer.
        if (bitmap == null) {
            return
        }
        // The filter callback is forced non-null before the renderer receives it.
        cameraRenderer.applyImageEffect(bitmap, appliedFilter!!)
    }

    /** Runs the taken picture through the render chain (processBitmap) and hands back the result. */
    override fun captureFrame(bitmap: Bitmap?, callback: unnamed.YuvFrameCallback) {
        if (bitmap == null) {
            callback.onBitmapCaptured(null)
            return
        }
        processBitmap(bitmap, object : AppliedFilter {
            override fun onAppliedBitmap(applied: Bitmap?) {
                callback.onBitmapCaptured(applied)
            }
        })
    }

    /** The confirm screen changed the picture: the DSLR (bokeh) effect is on or a tap trigger ran. */
    fun isEdited(): Boolean = isBokehMode() || isTapTriggered()

    /**
     * Example: bokeh off with tap trigger index 0 gives false; bokeh on, or any index above 0,
     * gives true.
     */
    override fun hasRenderChanges(): Boolean = isEdited()

    /** The subscription dialog covers the preview: rendering pauses while it shows. */
    fun setSubscriptionDialogShowing(showing: Boolean) {
        // Resuming also recomputes the layout mode value through resumeRenderer, which
        // setFrameHold(false) does not do.
        if (showing) pauseRenderer() else resumeRenderer()
    }

    /** Draws the current frame once more, so the frame that setFrameHold then holds is current. */
    fun prepareStillFrame() {
        requestRender()
    }

    /** Draws again with the bokeh effect (after the DSLR power or mode changed). */
    fun requestBokehRender() {
        requestRender()
    }

    fun setWaterMarkEnabled(drawWaterMark: Boolean) {
        // setImageBitmap calls this before handing the bitmap over, so the flag is already set
        // when the renderer receives it.
        cameraRenderer.setImageModeFlag(drawWaterMark)
    }

    override fun isBokehMode(): Boolean {
        return cameraRenderer.isBokehMode2()
    }

    /**
     * Holds the last frame on screen while the confirm screen shows it (the renderer pauses), or
     * lets the preview run again.
     */
    fun setFrameHold(hold: Boolean) {
        // Same renderer call as pauseRenderer and the first step of resumeRenderer, but without
        // the layout refresh that resumeRenderer adds.
        cameraRenderer.setRenderPaused(hold)
    }

    /** A video take draws the live preview: leaves the still-image mode so frames reach the recorder. */
    fun startRecording() {
        // setImageMode(false) also passes the current display rotation to the renderer.
        setImageMode(false)
    }

    /** Hands the frame on screen to the recorder once more, so the video ends on it. */
    fun stopRecording() {
        cameraRenderer.drawRecordingFrame()
    }

    /**
     * Pause and resume of the preview follow the screen's; resume also sets the facing the preview
     * mirrors for, and awaits the first frame again (startRendering).
     */
    fun onPause() {
        cameraRenderer.onPause()
    }

    fun onResume(isFront: Boolean) {
        // The order is facing, renderer resume, then beginFirstRender through startRendering.
        setFrontCamera(isFront)
        cameraRenderer.onResume()
        startRendering()
    }

    fun clearLayoutPicture() {
        cameraRenderer.clearLayoutPicture()
    }

    /**
     * The layout picture's grid changed (layout mode or grid option): rebuild its cells.
     */
    fun refreshLayout() {
        cameraRenderer.updateLayoutModeValue()
    }

    /**
     * The current or retake cell changed: the engine gets the rect of the cell to draw into.
     */
    fun onLayoutPictureIndexChanged() {
        cameraRenderer.updateLayoutRect()
    }

    /**
     * getCurrentFaceNum gives the renderer's current count without subscribing.
     */
    fun observeFaceCount(): l08<Int> = cameraRenderer.distinctFaceNumChanges()

    fun requestRender() {
        cameraRenderer.requestRender()
    }

    fun pauseRenderer() {
        // Pausing leaves the rendering flag from init and the face-tracking methods untouched; the
        // two are separate switches.
        cameraRenderer.setRenderPaused(true)
    }

    fun enableFaceTracking() {
        // Same call as enableRendering and as init's second step.
        cameraRenderer.setRendering(true)
    }

    fun disableFaceTracking() {
        cameraRenderer.setRendering(false)
        // A frame is requested after switching off, so the view is drawn once in the new state.
        cameraRenderer.requestRender()
    }

    /** Takes the current style off before a plain filter is set (clearLoadedSticker). */
    fun clearStyle() = clearLoadedSticker()

    /** Releases the previous style before a new one is set (clearLoadedSticker). */
    fun resetStyle() = clearLoadedSticker()

    /** The layout picture was reset: its cells are cleared (clearLayoutPicture). */
    fun resetLayoutPictureFrame() = clearLayoutPicture()

    /** Back from the confirm screen: the held frame is released and the preview resumes. */
    fun restartPreview() {
        setFrameHold(false)
        resumePreview()
    }

    fun clearLoadedSticker() {
        // The controller's tap index is cleared first, and skipped if no controller is set, then
        // the style is released; setStyle clears the tap index the same way before a new style.
        cameraController?.clearTapIndex()
        cameraRenderer.releaseStyle(null)
    }

    fun getCurrentFaceNum(): Int {
        // Any exception from the renderer is reported as 0 faces, so a caller cannot tell a
        // failure from an empty frame.
        return try {
            cameraRenderer.getFaceCount()
        } catch (e: Exception) {
            0
        }
    }

    fun getImageViewportRect(): Rect {
        // Returns the renderer's preview rect, while getViewportRect returns its image rect.
        return cameraRenderer.getPreviewRect()
    }

    override fun getRenderer(): BaseRenderer {
        return this.cameraRenderer
    }

    val surfaceSize: Size
        get() {
            // Built anew on each read from the renderer's current width and height.
            return Size(cameraRenderer.getSurfaceWidth(), cameraRenderer.getSurfaceHeight())
        }

    fun getTapTriggerIdx(): Int {
        return cameraRenderer.getTapTriggerIndex()
    }

    /** True while the style sticker has an active tap trigger, as EditRenderLayout.isTapTriggered. */
    fun isTapTriggered(): Boolean = getTapTriggerIdx() > 0

    fun getViewportRect(): Rect {
        return cameraRenderer.getImageRect()
    }

    fun resumeRenderer() {
        // Unpausing also recomputes the layout mode value; setFrameHold(false) only unpauses.
        cameraRenderer.setRenderPaused(false)
        cameraRenderer.updateLayoutModeValue()
    }

    fun resumePreview() {
        // Only sets a skip count of 3; restartPreview pairs this with releasing the frame hold.
        cameraRenderer.setSkipFrameCount(3)
    }

    fun showBitmapWithBottomHeight(bitmap: Bitmap, bottomHeight: Int) {
        // The context must be a FragmentActivity; the fold view model is activity-scoped, so each
        // call gets the activity's same instance.
        val foldStateViewModel =
            ViewModelProvider(context as FragmentActivity).get(FoldStateViewModel::class.java)
        // The image rect is sized from the bitmap's width and height, the bottom height and
        // whether the device is in table mode.
        cameraRenderer.updateImageRect(
            bitmap.width, bitmap.height, bottomHeight, foldStateViewModel.isTableMode()
        )
    }

    fun updateViewport() {
        // Same renderer call as onLayoutPictureIndexChanged; updateFoldState uses it after the
        // crop rect changes.
        cameraRenderer.updateLayoutRect()
    }

    fun updateFoldState() {
        val foldStateViewModel =
            ViewModelProvider(context as FragmentActivity).get(FoldStateViewModel::class.java)
        // Crop rect first, then the layout rect, then the render rect is announced, so listeners
        // receive rects computed for the new fold state.
        cameraRenderer.updateCropRect(foldStateViewModel.isTableMode())
        updateViewport()
        cameraRenderer.notifyRenderRect()
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        // The timestamp is stored for every frame; only when isGpuSupported is true does a frame
        // also mark a preview as received and request a draw.
        cameraRenderer.setTextureTimeStamp(surfaceTexture.timestamp)
        if (DeviceSettingManager.isGpuSupported) {
            cameraRenderer.setPreviewFrameReceived(true)
            cameraRenderer.requestRender()
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // The base class is notified first; the result is false whatever it did.
        super.onSurfaceTextureDestroyed(surface)
        return false
    }

    override fun onTouchCancel() {
        cameraRenderer.onTouchCancel2()
    }

    /**
     * Each touch callback goes to the renderer's matching method; the result here says whether the
     * renderer took the touch down.
     */
    override fun onTouchDown(event: MotionEvent): Boolean {
        return cameraRenderer.onTouchDown2(event)
    }

    override fun onTouchMove(event: MotionEvent?) {
        cameraRenderer.onTouchMove2(event)
    }

    override fun onTouchUp() {
        cameraRenderer.onTouchUp2()
    }

    fun setAspectRatio(aspectRatio: AspectRatioType?) {
        // The cast needs a non-null value, so null fails here before the renderer is reached.
        cameraRenderer.setAspectRatio(aspectRatio as AspectRatioType)
    }

    fun setBokehListener(listener: BaseRenderView.RenderReadyListener?) {
        cameraRenderer.setBokehListener(listener)
    }

    override fun setBokehMode(flag: Boolean) {
        cameraRenderer.setBokehMode2(flag)
    }

    fun setBokehPower(power: Float) {
        cameraRenderer.setBokehPower2(power)
    }

    fun setCameraRenderViewListener(listener: Listener?) {
        // The listener receives the Listener events defined below; null is passed through
        // unchanged.
        cameraRenderer.setRenderListener(listener)
    }

    fun setCanRenderDistortion(enabled: Boolean) {
        cameraRenderer.setCanRenderDistortion(enabled)
    }

    fun setController(controller: CameraTakeController?) {
        // The controller must not be null: it is stored, passed with !! to the renderer, and only
        // then are the renderer's view models bound.
        cameraController = controller
        cameraRenderer.setController(controller!!)
        cameraRenderer.bindViewModels()
    }

    fun setExposure(exposure: Float) {
        cameraRenderer.setExposure2(exposure)
    }

    fun setFrontCamera(frontCamera: Boolean) {
        cameraRenderer.setCameraFront2(frontCamera)
    }

    fun setImageBitmap(
        bitmap: Bitmap?,
        bottomHeight: Int,
        requestWaterMark: Boolean,
        onUpdateViewPort: Runnable
    ) {
        // A null bitmap returns at once, so onUpdateViewPort never runs for it.
        if (bitmap == null) {
            return
        }
        setWaterMarkEnabled(requestWaterMark)
        cameraRenderer.setImageBitmap(bitmap, object : Runnable {
            public override fun run() {
                // When the renderer runs this callback, the image rect is computed for the bitmap
                // first and the caller's viewport callback runs after it.
                this@CameraRenderView.showBitmapWithBottomHeight(bitmap, bottomHeight)
                onUpdateViewPort.run()
            }
        })
    }

    fun setImageMode(imageMode: Boolean) {
        // The display rotation is read at call time and passed along with the flag; startRecording
        // passes false.
        cameraRenderer.setRecordingStarted(
            imageMode, (this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        )
    }

    fun setSmartBlurValue(value: Float?) {
        cameraRenderer.setSmartBlurValue(value)
    }

    fun setStyle(
        item: StyleStickerModel?,
        makeupPower: Float,
        filterPower: Float,
        kiraKiraPower: Float,
        effectPower: Float,
        freePower: Float,
        afterRunnable: Runnable?
    ) {
        // The tap index is cleared before the new style is set, so no trigger index from the
        // previous style stays on the controller.
        cameraController?.clearTapIndex()
        // The five powers and the completion runnable reach the renderer unchanged; item may be
        // null.
        cameraRenderer.setStyle2(
            item,
            makeupPower,
            filterPower,
            kiraKiraPower,
            effectPower,
            freePower,
            afterRunnable
        )
    }

    fun setSurfaceCallback(runnable: Runnable) {
        val callback: BaseRenderView.SurfaceCallback = object : BaseRenderView.SurfaceCallback {
            // When the surface is ready, the controller's beauty manager config is rebuilt from
            // four renderer parts, then the activity view model is asked to reset, and the
            // caller's runnable runs last.
            override fun onSurfaceReady() {
                try {
                    val beautyManager: BeautyKuruInterface
                    // Event-camera run mode gets the event-camera variant; both variants take the
                    // same four renderer parts, and the beauty manager and render param must be
                    // non-null.
                    if(CameraRenderView.getControllerOf(this@CameraRenderView)!!.cameraModel.cameraRunMode.runMode.isEventCamera) {
                        beautyManager = SodaEventCameraBeautyKuruInterface(
                            CameraRenderView
                                .getRendererOf(this@CameraRenderView).getBeautyManager()!!, CameraRenderView
                                .getRendererOf(this@CameraRenderView).getSodaKuruEngineParam(), CameraRenderView
                                .getRendererOf(this@CameraRenderView).getRenderParam2()!!, CameraRenderView
                                .getRendererOf(this@CameraRenderView).getSodaRenderQueue()
                        )
                    } else {
                        beautyManager = SodaBeautyKuruInterface(CameraRenderView
                                .getRendererOf(this@CameraRenderView).getBeautyManager()!!, CameraRenderView
                                .getRendererOf(this@CameraRenderView).getSodaKuruEngineParam(), CameraRenderView
                                .getRendererOf(this@CameraRenderView).getRenderParam2()!!, CameraRenderView
                                .getRendererOf(this@CameraRenderView).getSodaRenderQueue())
                    }
                    // Replaces whatever config the controller held from an earlier surface.
                    CameraRenderView.getControllerOf(this@CameraRenderView)!!.beautyManager
                        .config = beautyManager
                    // The activity-scoped CameraActivityViewModel is fetched here, so the context
                    // must be a FragmentActivity.
                    val viewModel = ViewModelProvider(context as FragmentActivity).get(CameraActivityViewModel::class.java)

                    viewModel.requestReset()
                } catch (e: Exception) {
                    // Setup failures are ignored; the callback still runs below.
                }
                runnable.run()
            }

            override fun onSurfaceReleased() {
                // On release the controller's surface texture is set to null; any exception,
                // including a missing controller, is swallowed.
                try {
                    CameraRenderView.getControllerOf(this@CameraRenderView)!!
                        .setSurfaceTexture(null)
                } catch (e: Exception) {
                }
            }
        }
        // Registers through the base view's overload that takes a SurfaceCallback rather than a
        // Runnable.
        setSurfaceCallback(callback)
    }

    override fun setUiEventListener(listener: ResultCallback2?) {
        cameraRenderer.setUiEventListener2(listener)
    }

    fun setVideoCtrl(videoCtrl: VideoRecorder2?) {
        // The recorder must be a VideoController; the cast fails otherwise, including on null.
        cameraRenderer.setVideoController(videoCtrl as VideoController)
    }

    /**
     * What CameraRenderer reports about the preview: the first frame, the shot's still image shown
     * (capture start) and hidden again (back to preview), and the render rect.
     */
    interface Listener {
        fun onCaptureStart()
        fun onFirstFrame()
        fun onViewportChanged(viewport: Rect)
        fun onCaptureCancel()
    }

    companion object {
        /**
         * Used by the anonymous callbacks above; it returns the field as it is at call time, so a
         * controller set after construction is seen.
         */
        private fun getControllerOf(cameraRenderView: CameraRenderView): CameraTakeController? {
            return cameraRenderView.cameraController
        }

        private fun getRendererOf(cameraRenderView: CameraRenderView): CameraRenderer {
            return cameraRenderView.cameraRenderer
        }
    }
}
