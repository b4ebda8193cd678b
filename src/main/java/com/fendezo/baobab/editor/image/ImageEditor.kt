/*
 * Runs one image-editing render session. It wraps an EffectRenderer that draws into an Android
 * Surface and hands out many feature controllers, each built on first use, that share that
 * renderer, the event bridge, the sticker manager and the face-detect state manager. Readiness
 * moves in two stages: surface callbacks push into surfaceReadySubject, and the init pipeline
 * turns that into rendererReadySubject, preparing the AI runner first when needed. Every
 * controller built through register() is kept in releasables, so it can be told when the renderer
 * is ready and released with the rest at the end. Touch, lifecycle and size events are passed to
 * the renderer and followed by render requests.
 */
package com.fendezo.baobab.editor.image

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.Surface

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.stamp.GizmoCallback
import com.fendezo.baobab.editor.image.controller.BodyBeautyController
import com.fendezo.baobab.editor.image.controller.CollageController
import com.fendezo.baobab.editor.image.controller.ImageAiContentsController
import com.fendezo.baobab.editor.image.controller.ImageAiHairController
import com.fendezo.baobab.editor.image.controller.ImageCanvasController
import com.fendezo.baobab.editor.image.controller.ImageFirmController
import com.fendezo.baobab.editor.image.controller.ImageProportionController
import com.fendezo.baobab.editor.image.controller.RendererReadyListener
import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.baobab.render.RendererType
import com.fendezo.renderkit.ProductInfo
import com.fendezo.renderkit.RenderKit

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import com.fendezo.common.beauty.BeautyManager
import com.linecorp.sodacam.android.SodaApplication
import unnamed.BeautyModuleBridge
import unnamed.BaobabDistortionController
import unnamed.AiSkinEditController
import unnamed.InpaintController
import unnamed.StickerSliderController
import unnamed.CurveDataCalculator
import unnamed.EditorControllerAdapter
import unnamed.EraserLayerController
import unnamed.FaceBeautyController
import unnamed.ImageEditorControl
import unnamed.StampEditController
import unnamed.StickerLayerItem
import unnamed.UndoRedoController
import unnamed.AiEffectController
import unnamed.AiFeatureRunner
import unnamed.AnimationController
import unnamed.AppBridge
import unnamed.BackgroundController
import unnamed.BrushController
import unnamed.ColorController
import unnamed.CoreEditController
import unnamed.DrawController
import unnamed.DrawingController
import unnamed.EditSessionState
import unnamed.EditorSessionTracker
import unnamed.EffectController
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EnhanceController
import unnamed.EraserController
import unnamed.ErrorReporter
import unnamed.FaceController
import unnamed.FaceDetectEventHandler as FaceDetectManager
import unnamed.FilterController
import unnamed.FilterPanelController
import unnamed.FilterPreviewTool
import unnamed.FilterStickerGenerator
import unnamed.FrameController
import unnamed.FrameSelector
import unnamed.GizmoController
import unnamed.GraphController
import unnamed.GuideController
import unnamed.HairController
import unnamed.ImageEditControllers
import unnamed.ImagePathUtils
import unnamed.ImageRenderControl
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.LayerController
import unnamed.LayerPanelController
import unnamed.LayoutController
import unnamed.LineController
import unnamed.MakeupController
import unnamed.MaskController
import unnamed.MosaicController
import unnamed.MotionController
import unnamed.MoveController
import unnamed.OriginalImageInfo
import unnamed.OriginalImageProvider
import unnamed.PaddingController
import unnamed.PaletteController
import unnamed.PreviewBitmapLoader
import unnamed.PreviewPaddingCallback
import unnamed.QualityController
import com.linecorp.kuru.attribute.Releasable
import unnamed.RenderChainController
import unnamed.RenderContext
import unnamed.RenderPreviewController as RenderGate
import unnamed.RendererProvider
import unnamed.RetouchController
import unnamed.SceneController
import unnamed.SegmentController
import unnamed.ShadowController
import unnamed.ShapeController
import unnamed.SkinController
import unnamed.SpeedController
import unnamed.StampController
import unnamed.StampPreviewController
import unnamed.StickerController
import unnamed.StickerLayerController
import unnamed.StickerPicker
import unnamed.SurfaceReadyListener
import unnamed.TapController
import unnamed.TemplateController
import unnamed.TextEditController
import unnamed.ThreadUtils
import unnamed.TintController
import unnamed.ImageTouchController as TouchController
import unnamed.TransformController
import unnamed.ImageVideoController as VideoController
import com.linecorp.sodacam.android.utils.addTo
import unnamed.forPreview
import unnamed.FilterStickerController
import unnamed.RendererImageSource
import unnamed.EditSourceInfo
import unnamed.ImageEditorCallBackController
import com.linecorp.kuru.VoidType

/**
 * When eventBridge is null the editor creates a bridge of its own. rendererType only decides
 * whether the surface readiness stream is passed through forPreview() in init.
 */
open class ImageEditor(
    backgroundColor: Int,
    stampBoxColor: Int,
    eventBridge: KuruEngineEventBridge? = null,
    appBridge: AppBridge,
    private val filterStickerGenerator: FilterStickerGenerator,
    rendererType: RendererType,
    previewBitmapLoader: PreviewBitmapLoader,
    rendererProvider: RendererProvider? = null
) : LifecycleEventObserver, ImageEditControllers, ImageRenderControl, ImageEditorControl {

    /**
     * True only while an ACTION_DOWN was taken by the core controller. MOVE and UP events are
     * forwarded only while it holds, and CANCEL or a forwarded UP clears it.
     */
    private var touchInProgress = false

    /**
     * Written by getFaceCountFromBitmap on the render thread when its init flag is set.
     */
    private var detectedFaceCount = 0

    /**
     * Emits each count that getFaceCountFromBitmap writes to detectedFaceCount; a new subscriber
     * gets the latest one first.
     */
    private val faceCountSubject = BehaviorSubject.create<Int>()

    private var imageSource: OriginalImageProvider? = null

    private var surface: Surface? = null

    private var gizmoCallback: GizmoCallback? = null

    /**
     * Set by loadImages when the first image path is a special path. While it is true,
     * hasFrameEdit reports an edit without looking at the render chain.
     */
    private var isPathSpecial = false

    /**
     * The property is never null. Lazy initializers below write this.eventBridge so they reach
     * this property and not the nullable constructor parameter of the same name.
     */
    private val eventBridge: KuruEngineEventBridge = eventBridge ?: KuruEngineEventBridge()
    private val editorCore = EffectRenderer(backgroundColor, this.eventBridge, appBridge)
    private val stateManager = FaceDetectManager(editorCore, this.eventBridge)
    /**
     * distinctUntilChanged runs on the state objects before the mapping. Repeats of an equal state
     * are dropped, but two different states that share a code both pass as the same Int.
     */
    private val editStateStream: Observable<Int> = stateManager.observeEditState()
        .distinctUntilChanged()
        .map { it.stateCode() }
    /**
     * Starts false. It becomes true through setReady when the renderer's ready listener fires, and
     * turns false again in onSurfaceDestroyed.
     */
    private val surfaceReadySubject = BehaviorSubject.createDefault(false)
    /**
     * Fed by the init pipeline, which emits true only after AI preparation has finished when
     * preparation is needed. setSubscriptionActivated reads its current value.
     */
    private val rendererReadySubject = BehaviorSubject.createDefault(false)
    private val disposables = CompositeDisposable()
    private val stickerManager = StickerManager()
    private val sessionState = EditSessionState()
    /**
     * Must stay below rendererReadySubject. Kotlin initializes properties top to bottom, so moving
     * this line above the subject would hand RenderGate a null.
     */
    private val renderGate = RenderGate(editorCore, rendererReadySubject)
    /**
     * Every controller built through register() lands here. Access is guarded by synchronizing on
     * the list itself, because registration runs on whichever thread first touches a lazy
     * controller, while the ready pipeline iterates the same list.
     */
    private val releasables = mutableListOf<Releasable>()
    private val aiFeatureRunner = AiFeatureRunner(
        RenderKit.getInstance().appInfo(),
        appBridge
    )

    private var originImagePath = ""
    private var originalImageInfo = OriginalImageInfo.EMPTY

    /**
     * Relays renderDoneEvents. As a PublishSubject it delivers only to subscribers that are
     * present when each render-done event arrives.
     */
    private val renderDoneSubject = PublishSubject.create<Unit>()

    /**
     * Like the controllers below, it is created on first access and registered for release. The
     * ready pipeline forces its creation when it calls initialize().
     */
    private val stickerPicker by lazy {
        StickerPicker(
            editorCore,
            this.eventBridge,
            stickerManager
        ).register()
    }
    val coreController by lazy { CoreEditController(editorCore, this.eventBridge, appBridge).register() }
    /**
     * This is an eager initializer. Reading coreController here forces that lazy value during
     * construction, so the core controller exists and is registered as soon as the editor is
     * built.
     */
    private val mainController: CoreEditController = coreController
    private val backgroundController by lazy { BackgroundController(editorCore, coreController, stampBoxColor).register() }
    private val paddingController by lazy { PaddingController(editorCore, coreController, stampBoxColor).register() }
    private val tintController by lazy { TintController(editorCore, coreController, stampBoxColor).register() }
    private val speedController by lazy { SpeedController(editorCore, coreController).register() }
    private val drawController by lazy { DrawController(editorCore, stampBoxColor, this.eventBridge, coreController).register() }
    private val guideController by lazy { GuideController(editorCore, coreController).register() }
    private val moveController by lazy { MoveController(editorCore, coreController).register() }
    private val segmentController by lazy { SegmentController(editorCore).register() }
    private val skinController by lazy { SkinController(editorCore, this.eventBridge).register() }
    private val shadowController by lazy { ShadowController(editorCore, this.eventBridge).register() }
    private val touchController by lazy { TouchController(editorCore, this.eventBridge).register() }
    private val brushController by lazy { BrushController(editorCore, this.eventBridge).register() }
    private val paletteController by lazy { PaletteController(editorCore).register() }
    private val frameController by lazy { FrameController(editorCore, sessionState).register() }
    private val tapController by lazy { TapController(editorCore).register() }
    /**
     * Building this controller calls textEditor(), which in turn builds the frame selector. The
     * first filter access can therefore create and register several controllers at once.
     */
    private val filterCoreController by lazy {
        FilterController(
            editorCore,
            this.eventBridge,
            this.eventBridge.stickerCategoryType,
            textEditor().getCurrentStyle()
        ).register()
    }
    private val maskController by lazy { MaskController(editorCore, appBridge).register() }
    private val faceController by lazy { FaceController(editorCore, stateManager, this.eventBridge, aiFeatureRunner).register() }
    private val faceRotationController by lazy { unnamed.FaceRotationController(editorCore, this.eventBridge, stateManager).register() }
    private val frameSelector by lazy { FrameSelector(editorCore, stickerManager, coreController, stampBoxColor).register() }
    /**
     * Receives surfaceReadySubject directly, so it sees surface readiness and not the later
     * renderer readiness.
     */
    private val retouchController by lazy { RetouchController(editorCore, surfaceReadySubject, stateManager.getFilteredEvents()).register() }
    private val filterPanel by lazy {
        FilterPanelController(
            editorCore,
            this.eventBridge,
            stickerManager
        ).register()
    }
    private val lineController by lazy {
        LineController(
            editorCore,
            aiFeatureRunner,
            stateManager
        ).register()
    }
    private val enhanceController by lazy {
        EnhanceController(
            editorCore,
            stateManager,
            this.eventBridge
        ).register()
    }
    private val qualityController by lazy { QualityController(editorCore, stateManager, this.eventBridge).register() }
    private val colorController by lazy { ColorController(editorCore, this.eventBridge).register() }
    private val bodyBeautyController by lazy { BodyBeautyController(editorCore, this.eventBridge).register() }
    /**
     * Creating this forces stickerPicker, because the picker instance is passed in.
     */
    private val stampPreview by lazy {
        StampPreviewController(
            editorCore,
            this.eventBridge,
            stickerPicker,
            backgroundColor,
            stampBoxColor,
            previewBitmapLoader
        ).register()
    }
    private val textEditor by lazy { TextEditController(editorCore, sessionState, frameSelector(), coreController).register() }
    private val videoController by lazy {
        VideoController(
            editorCore,
            stickerManager,
            aiFeatureRunner,
            this.eventBridge,
            stateManager
        ).register()
    }
    private val motionController by lazy {
        MotionController(
            editorCore,
            stickerManager,
            aiFeatureRunner,
            this.eventBridge,
            stateManager
        ).register()
    }
    private val mosaicController by lazy { MosaicController(editorCore, this.eventBridge).register() }
    private val layerPanel by lazy {
        LayerPanelController(
            editorCore,
            stickerManager,
            this.eventBridge,
            stateManager
        )
            .register()
    }
    private val renderChainController by lazy { RenderChainController(
        editorCore,
        stickerManager,
        this.eventBridge,
        stateManager
    ).register() }
    private val aiEffectController by lazy { AiEffectController(editorCore, aiFeatureRunner, stateManager).register() }
    /**
     * Given renderGate, which itself follows rendererReadySubject.
     */
    private val effectController by lazy { EffectController(editorCore, stickerManager, this.eventBridge, renderGate).register() }
    private val stickerLayer by lazy {
        StickerLayerController(
            editorCore,
            this.eventBridge,
            stickerManager
        ).register()
    }
    private val drawingController by lazy { DrawingController(editorCore, this.eventBridge, coreController).register() }
    private val shapeController by lazy { ShapeController(editorCore, this.eventBridge).register() }
    /**
     * Public and not registered, so release() does not reach it.
     */
    val filterPreviewTool by lazy { FilterPreviewTool(editorCore) }
    /**
     * Built from the overridable accessor functions and not from the backing lazies. A subclass
     * override of segmentController(), filterController() and the others is what the hair
     * controller receives, and creating it forces all five.
     */
    private val hairController by lazy { HairController(
        segmentController(),
        filterController(),
        paletteController(),
        frameController(),
        tapController(),
        sessionState,
        editorCore
    ).register() }
    private val templateController by lazy {
        TemplateController(editorCore, stickerManager, this.eventBridge, stateManager).register()
    }
    private val gizmoController by lazy { GizmoController(editorCore, stickerManager, this.eventBridge).register() }
    private val proportionController by lazy { ImageProportionController(editorCore).register() }
    private val canvasController by lazy { ImageCanvasController(editorCore).register() }
    /**
     * Reads renderObservable, which comes from coreController.observeRender().
     */
    private val transformToolController by lazy {
        TransformController(
            editorCore,
            renderObservable
        ).register()
    }
    private val collageController by lazy { CollageController(editorCore, this.eventBridge, appBridge).register() }
    private val layoutController by lazy { LayoutController(
        editorCore,
        this.eventBridge,
        coreController
    ).register() }
    private val animationController by lazy { AnimationController(editorCore, coreController).register() }
    private val aiContentsController by lazy {
        ImageAiContentsController(
            editorCore,
            stickerManager,
            this.eventBridge,
            stateManager,
            renderGate
        ).register()
    }
    private val stickerController by lazy {
        StickerController(editorCore, stickerManager, this.eventBridge, stateManager).register()
    }
    private val aiHairController by lazy {
        ImageAiHairController(
            editorCore,
            stickerManager,
            this.eventBridge,
            stateManager,
            renderGate
        ).register()
    }
    /** The AI hair and AI flash screens' controller (brush mask, script events, AI results). */
    private val aiHairBrushController by lazy {
        unnamed.AiHairBrushController(editorCore, stickerManager, this.eventBridge, stateManager).register()
    }
    /** The skin tone screen's controller (tone values, manual tone brush and its undo/redo). */
    private val skinToneController by lazy { unnamed.RetouchPresenter(editorCore, stateManager, this.eventBridge).register() }
    private val firmController by lazy { ImageFirmController(
        editorCore,
        stateManager,
        this.eventBridge
    ).register() }
    private val eraserController by lazy { EraserController(editorCore, coreController).register() }
    private val layerCoreController by lazy { LayerController(editorCore, coreController, stateManager).register() }
    private val sceneController by lazy { SceneController(editorCore).register() }
    private val graphController by lazy { GraphController(editorCore, this.eventBridge, aiFeatureRunner).register() }
    private val makeupController by lazy { MakeupController(editorCore, this.eventBridge, stateManager).register() }
    /**
     * The only controller created without register(). It is never notified of readiness and is not
     * released with the others.
     */
    private val stampController by lazy { StampController() }

    /**
     * Turns surface readiness into renderer readiness. Unless the renderer type is VIDEO_SAVE, the
     * stream first goes through forPreview(), and each value is mapped by switchMap to an Observable
     * of the final readiness.
     */
    init {
        (if (rendererType != RendererType.VIDEO_SAVE) surfaceReadySubject.forPreview() else surfaceReadySubject)
            .switchMap { rendererReady ->
                if (!rendererReady) {
                    // The surface is gone, so renderer readiness is reported as false without
                    // touching the engine.
                    Observable.just(false)
                } else if (!aiFeatureRunner.isPrepared() && !ProductInfo.currentProduct.isNss()) {
                    Observable.defer {
                        val chain = editorCore.filterChainKuru.chain
                        val param = editorCore.renderParam
                        val engineHolder = editorCore.engine
                        val sceneRenderConfig = engineHolder.engineWrapper.sceneRenderConfig
                        val queue = editorCore.pendingRunnables
                        // The non-null assertions throw if the chain or the scene render config is
                        // absent. That exception reaches the error handler below, which reports it and
                        // publishes false.
                        val renderContext = RenderContext(chain!!, param, engineHolder, sceneRenderConfig!!, queue)
                        // Emits a single true once preparation completes. A failed prepare also ends
                        // in the error handler.
                        aiFeatureRunner.prepare(renderContext).toObservable().map { true }
                    }.onErrorReturn { e ->
                        ErrorReporter.reportError(e)
                        false
                    }
                } else {
                    Observable.just(true)
                }
            }
            .subscribe({ ready ->
                if (ready) {
                    // Listeners run under the list lock and before readiness is published, so
                    // subscribers to rendererReadySubject see controllers that have already
                    // handled onRendererReady. Only controllers created by this point are
                    // notified.
                    synchronized(releasables) {
                        releasables.filterIsInstance<RendererReadyListener>()
                            .forEach { it.onRendererReady() }
                    }
                    stickerPicker.initialize()
                    // Reapplies the callback kept by setGizmoCallback. A callback set before the
                    // engine was ready, or cleared by onSurfaceDestroyed, is put back in place.
                    editorCore.engine.engineWrapper.setGizmoCallback(gizmoCallback)
                }
                rendererReadySubject.onNext(ready)
            }, { e ->
                ErrorReporter.reportError(e)
                rendererReadySubject.onNext(false)
            })
            .addTo(disposables)

        // Forwards every render-done event into renderDoneSubject. The subscription is kept in
        // disposables so release() ends it.
        editorCore.updateSignal.map { Unit }
            .doOnNext { renderDoneSubject.onNext(it) }
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Stores the callback as well as setting it. onSurfaceDestroyed clears it on the engine, and
     * the ready pipeline puts the stored one back.
     */
    fun setGizmoCallback(gizmoCallback: GizmoCallback?) {
        this.gizmoCallback = gizmoCallback
        this.editorCore.engine.engineWrapper.setGizmoCallback(gizmoCallback)
    }

    val renderObservable get() = coreController.observeRender()

    /**
     * Only flags rendering as inactive on the bridge. Unlike onResumeRender, it does not request a
     * render.
     */
    private fun onPauseRender() {
        eventBridge.renderingEnabled.onNext(false)
    }

    /**
     * Returns true in four cases: the loaded image path is special; an applied color or
     * picker-color frame has a color that packs to zero; an applied image frame uses a special
     * path; or the layer editor has a cutout background. Every other case returns false, including
     * having no applied frame.
     */
    fun hasFrameEdit(): Boolean {
        if (isPathSpecial) {
            return true
        }
        val frameCommand = editorCore.filterChainKuru.chain.frameEditCommand
        if (frameCommand.isApplied()) {
            when (frameCommand.frameType) {
                KuruRenderChainWrapper.FrameType.COLOR, KuruRenderChainWrapper.FrameType.PICKER_COLOR -> {
                    // Each float component is truncated to Int and packed with Color.argb. For
                    // components in 0..255 the packed value is 0 only when all four are 0, so the
                    // argument order does not change this check. Components 0.0, 0.0, 0.0, 0.9
                    // give 0 and return true, while any component of 1 or more gives a nonzero
                    // value.
                    if (Color.argb(
                            frameCommand.color.v[1].toInt(),
                            frameCommand.color.v[2].toInt(),
                            frameCommand.color.v[3].toInt(),
                            frameCommand.color.v[0].toInt(),
                        ) == 0
                    ) {
                        return true
                    }
                }
                KuruRenderChainWrapper.FrameType.IMAGE ->{
                    if(ImagePathUtils.isSpecialPath(frameCommand.path)) {
                        return true
                    }
                }
                else -> {}
            }
        }
        // Checked even when no frame command is applied.
        if (editorCore.filterChainKuru.chain.layerEditorHasCutoutBackgorund()) {
            return true
        }
        return false
    }

    val isAlive: Boolean get() = editorCore.engine.engineWrapper.isAlive

    /**
     * These open accessors let subclasses substitute controllers. hairController is built through
     * them.
     */
    open fun transformToolController(): TransformController = transformToolController

    open fun segmentController(): SegmentController = segmentController

    open fun frameSelector(): FrameSelector = frameSelector

    open fun frameController(): FrameController = frameController

    open fun paletteController(): PaletteController = paletteController

    open fun tapController(): TapController = tapController

    fun setSubscriptionActivated(subscriber: Boolean) {
        // Calls made while the renderer is not ready are dropped, not queued. Otherwise the
        // engine-wide setting is applied on the render thread.
        if (rendererReadySubject.value != true) {
            return
        }
        editorCore.runOnRenderThread {
            KuruEngine.SubscriptionConfig.setActivated(subscriber)
        }
    }

    fun getEditStateStream(): Observable<Int> = editStateStream

    fun faceCountObservable(): Observable<Int> = faceCountSubject

    /**
     * Destroys the renderer only. Subscriptions, controllers and the bridge are released
     * separately by release().
     */
    fun onDestroyRender() {
        editorCore.release()
    }

    /**
     * Marks rendering active again and asks for a frame, so the view is redrawn after resume.
     */
    fun onResumeRender() {
        eventBridge.renderingEnabled.onNext(true)
        editorCore.requestRender()
    }

    /**
     * The flag is set on the render thread. With isRequestRender false no render is requested
     * here, so the caller must request one later.
     */
    fun requestFaceDetection(isRequestRender: Boolean = true) {
        editorCore.runOnRenderThread {
            editorCore.setNeedFaceDetect(true)
        }
        if (isRequestRender) {
            editorCore.requestRender()
        }
    }

    /**
     * Nothing runs until subscription. Each subscription queues its own detection on the render
     * thread and then requests a render.
     */
    fun getFaceCountFromBitmap(bitmap: Bitmap, init: Boolean = true): Single<Int> =
        Single.create<Int> { emitter ->
            editorCore.runOnRenderThread {
                // If the subscriber disposed before the queued block ran, the detection is skipped
                // entirely.
                if (!emitter.isDisposed) {
                    try {
                        val faceCountFromBitmap = editorCore.engine.engineWrapper.getFaceCountFromBitmap(bitmap)
                        // Only when init is true does the count overwrite detectedFaceCount. With
                        // init false the result is just returned.
                        if (init) {
                            detectedFaceCount = faceCountFromBitmap
                            faceCountSubject.onNext(faceCountFromBitmap)
                        }
                        emitter.onSuccess(faceCountFromBitmap)
                    } catch (e: Throwable) {
                        emitter.onError(e)
                    }
                }
            }
            editorCore.requestRender()
        }

    /**
     * Installs the ready listener before the surface is handed to the renderer, so the listener is
     * in place when onSurfaceCreated runs.
     */
    fun onSurfaceAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        onRendererSetup()
        attachSurface(surface, width, height)
    }

    protected fun attachSurface(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // The wrapper is kept so that onSurfaceDestroyed can release it.
        val surface = Surface(surfaceTexture)
        this.surface = surface
        editorCore.setSurface(surface, width, height)
    }

    protected fun onRendererSetup() {
        // Skipped when the surface is already marked ready. Otherwise the listener flips
        // surfaceReadySubject to true, which starts the init pipeline.
        if (surfaceReadySubject.value != true) {
            editorCore.setFrameListener(object : SurfaceReadyListener {
                override fun onReady() {
                    setReady(true)
                }
            })
        }
    }

    /**
     * Steps run in this order: clear the engine's gizmo callback, tear down the renderer surface,
     * free the wrapper, then mark the surface not ready. The last step drives rendererReadySubject
     * to false.
     */
    fun onSurfaceDestroyed() {
        editorCore.engine.engineWrapper?.setGizmoCallback(null)
        editorCore.stopRenderLoop()
        surface?.release()
        setReady(false)
    }

    fun onSizeChanged(width: Int, height: Int) {
        editorCore.setViewSize(width, height)

        // The refresh is subscribed and tracked in disposables, so release() ends it if it is
        // still pending.
        renderGate.createPreview(2)
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Consumed events are followed by a render request. The transform tool's touching flag is set
     * true on DOWN and MOVE and false on UP and CANCEL, whether or not the core controller took
     * the gesture.
     */
    fun onTouchEvent(event: MotionEvent) {
        // event.action keeps the pointer index bits, so secondary-pointer actions match none of
        // these branches and fall to else.
        val consume = when (event.action) {
            MotionEvent.ACTION_CANCEL -> {
                transformToolController().setTouching(false)
                touchInProgress = false
                false
            }

            MotionEvent.ACTION_MOVE -> {
                transformToolController().setTouching(true)
                // A move reaches the core controller only when it accepted the preceding DOWN. For
                // example, if DOWN returned false, later MOVE and UP events return false and
                // trigger no render.
                if (touchInProgress) {
                    coreController.onTouchMove(event)
                } else {
                    false
                }
            }
            MotionEvent.ACTION_DOWN -> {
                transformToolController().setTouching(true)
                // The core controller's answer decides the render request and also opens the
                // gesture for MOVE and UP.
                coreController.onTouchDown(event).also { touchInProgress = it }
            }

            MotionEvent.ACTION_UP -> {
                transformToolController().setTouching(false)
                if (touchInProgress) {
                    // Cleared before forwarding, so the gesture ends even if onTouchUp returns
                    // false.
                    touchInProgress = false
                    coreController.onTouchUp(event)
                } else {
                    false
                }
            }
            else -> false
        }

        if (consume) {
            editorCore.requestRender()
        }
    }

    /**
     * Pushing true here also starts the init pipeline, and pushing false makes it report the
     * renderer as not ready.
     */
    fun setReady(ready: Boolean) {
        surfaceReadySubject.onNext(ready)
    }

    /**
     * Returns the subject itself, not a read-only view. A value pushed by a caller is seen by
     * every subscriber and by setSubscriptionActivated.
     */
    fun getReadySubject() = rendererReadySubject

    fun onBitmapSize(bitmap: Bitmap) {
        // Applied only on the thread named renderThread. Calls from any other thread return
        // without effect.
        if (!ThreadUtils.isCurrentThreadNamed("renderThread")) {
            return
        }

        editorCore.setImageSize(bitmap.width, bitmap.height)
    }

    /**
     * Returns the receiver so it can end a lazy initializer chain, as in
     * SkinController(...).register().
     */
    private fun <T : Releasable> T.register(): T {
        registerReleasable(this)
        return this
    }

    private fun registerReleasable(releasable: Releasable) {
        synchronized(releasables) {
            releasables.add(releasable)
        }
    }

    /**
     * ON_DESTROY only destroys the renderer. release() must still be called to dispose
     * subscriptions and controllers.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> onDestroyRender()
            Lifecycle.Event.ON_PAUSE -> onPauseRender()
            Lifecycle.Event.ON_RESUME -> onResumeRender()
            else -> {}
        }
    }

    /**
     * Releases the render gate and AI runner first, then the subscriptions, bridge, state manager
     * and sticker manager. Every registered controller is released last, under the list lock.
     */
    fun release() {
        renderGate.dispose()
        aiFeatureRunner.release()

        disposables.clear()
        eventBridge.release()
        stateManager.release()
        stickerManager.release()

        synchronized(releasables) {
            releasables.forEach { it.release() }
        }
    }

    /**
     * Emits t after the render requested for this subscription finishes, so a caller can place
     * work behind a frame. A subscriber that disposed first gets nothing.
     */
    fun <T : Any> emitSingle(t: T): Single<T> = Single.create<T> { emitter ->
        editorCore.requestRender(postRenderTask = {
            if (!emitter.isDisposed) {
                emitter.onSuccess(t)
            }
        })
    }

    fun getRenderGate() = renderGate

    /** The filter sticker controller over this editor's renderer, built on first use. */
    private val filterStickerController by lazy {
        FilterStickerController(
            editorCore,
            this.eventBridge,
            this.eventBridge.stickerCategoryType,
            PublishSubject.create<VoidType>()
        ).register()
    }

    /** The feature pages' shared controllers (ImageEditorControl), built over this editor's renderer on first use. */
    override val editorController: EditorControllerAdapter by lazy { EditorControllerAdapter(editorCore, rendererReadySubject).register() }
    override val stampEditController: StampEditController by lazy { StampEditController(editorCore, this.eventBridge, appBridge).register() }
    /** Guess: the background photo item is the layer at index 0 (the photo source layer). */
    private val backgroundLayerItem by lazy { StickerLayerItem(editorCore, stickerManager, stampEditController, 0).register() }
    override val undoRedoController: UndoRedoController by lazy {
        UndoRedoController(editorCore, CurveDataCalculator(), backgroundLayerItem, stampEditController).register()
    }
    override val filterController: FilterStickerController get() = filterStickerController
    override val layerController: EraserLayerController by lazy { EraserLayerController(editorCore, this.eventBridge, stampEditController).register() }
    override val cropProcessor: unnamed.CropProcessor by lazy { unnamed.CropProcessor(editorCore, appBridge).register() }
    override val enhanceProcessor: unnamed.KuruEnhanceProcessor by lazy { unnamed.KuruEnhanceProcessor(editorCore, stickerManager, this.eventBridge, renderGate).register() }
    /** The image-edit beauty data, shared by the face beauty and distortion controllers. */
    private val beautyModuleBridge by lazy { BeautyModuleBridge(BeautyManager(SodaApplication.getContext(), BeautyManager.Location.IMAGE_EDIT)) }
    override val photoEditor: FaceBeautyController by lazy {
        FaceBeautyController(editorCore, stateManager, this.eventBridge, beautyModuleBridge).register()
    }
    private val distortionController by lazy { BaobabDistortionController(editorCore, this.eventBridge, beautyModuleBridge).register() }
    override fun getBaobabDistortionController(): BaobabDistortionController = distortionController

    override val inpaintController: InpaintController by lazy { InpaintController(editorCore, this.eventBridge).register() }
    override val aiSkinController: AiSkinEditController by lazy { AiSkinEditController(editorCore, stampEditController, stateManager).register() }
    private val stickerSlider by lazy { StickerSliderController(editorCore, stickerManager, this.eventBridge).register() }
    override fun stickerSliderController(): StickerSliderController = stickerSlider

    /** Reads the rendered image back from this editor's renderer; used by the save manager. */
    private val rendererImageSource by lazy { RendererImageSource(editorCore) }

    /** The vip state last given by setVip. */
    private var vip = false

    /** Whether pinch zoom on the preview view is passed on to the renderer's view transform. */
    private var zoomSyncEnabled = true

    fun getFilterEngine(): FilterStickerController = filterStickerController

    fun getRenderHelper(): RendererImageSource = rendererImageSource

    fun getLayerManager(): LayerPanelController = layerPanel

    /** While locked, frames are drawn but not presented, so the screen keeps the last shown frame. */
    fun setRenderLocked(locked: Boolean) {
        editorCore.setRenderLocked(locked)
    }

    fun renderFrame() {
        editorCore.requestRender()
    }

    fun updateLayers() {
        layerPanel.update()
    }

    /** Passes the purchase state on to the engine's subscription features. */
    fun setVip(isVip: Boolean) {
        vip = isVip
        setSubscriptionActivated(isVip)
    }

    fun isVip(): Boolean = vip

    /** Emits whether the preview surface is ready, the current value first. */
    fun isSurfaceReadyObservable(): Observable<Boolean> = surfaceReadySubject.hide()

    fun setWorkDirectory(path: String) {
        setEditTempRoot(path)
    }

    /** Emits [t] once a frame requested now has been rendered. */
    fun <T : Any> awaitRender(t: T): Single<T> = emitSingle(t)

    fun onSurfaceSizeChanged(width: Int, height: Int) {
        onSizeChanged(width, height)
    }

    fun isZoomSyncEnabled(): Boolean = zoomSyncEnabled

    fun setZoomSyncEnabled(enabled: Boolean) {
        zoomSyncEnabled = enabled
    }

    fun setPreviewZoom(scale: Float, translateX: Float, translateY: Float, ratio: Float) {
        setScale(scale, translateX, translateY, ratio)
    }

    /**
     * Loads the images with the source's original info (size and format read from the source
     * file); the creation time is the source file's modification time.
     */
    fun setImagePaths(paths: List<String>, sourceInfo: EditSourceInfo) {
        loadImages(paths, OriginalImageInfo.fromPath(sourceInfo.path, java.io.File(sourceInfo.path).lastModified()))
    }

    private var callBackController: ImageEditorCallBackController? = null
    private var layerCallBackController: ImageEditorCallBackController? = null

    fun setCallBackController(controller: ImageEditorCallBackController?) {
        callBackController = controller
    }

    fun setLayerCallBackController(controller: ImageEditorCallBackController?) {
        layerCallBackController = controller
    }

    /**
     * The runnable is optional. A null one still requests a render and runs nothing afterward.
     */
    fun requestRender(afterRenderRunnable: Runnable? = null) {
        editorCore.requestRender({ afterRenderRunnable?.run() })
    }

    /**
     * originImagePaths must not be empty: only the first entry is read, and an empty list throws
     * IndexOutOfBoundsException. The image provider is built from this editor and the info, and is
     * shared with the bridge.
     */
    override fun getOriginImagePath(): String = originImagePath

    fun loadImages(originImagePaths: List<String>, originalImageInfo: OriginalImageInfo) {
        originImagePath = originImagePaths[0]
        this.originalImageInfo = originalImageInfo
        val source = OriginalImageProvider(this, originalImageInfo)
        imageSource = source
        eventBridge.setImageSource(source)
        // Drives hasFrameEdit, which returns true at once when this is set.
        isPathSpecial = ImagePathUtils.isSpecialPath(originImagePath)
    }

    /** The editor's options (the saved photo's quality level), set by its screen. */
    private val option = EditorOption()

    fun getOption(): EditorOption = option

    override fun qualityController(): QualityController = qualityController
    override fun effectController(): EffectController = effectController
    override fun proportionController(): ImageProportionController = proportionController
    override fun maskController(): MaskController = maskController
    override fun stickerController(): StickerController = stickerController
    override fun retouchController(): RetouchController = retouchController
    override fun aiHairController(): ImageAiHairController = aiHairController
    override fun aiHairBrushController(): unnamed.AiHairBrushController = aiHairBrushController
    override fun skinToneController(): unnamed.RetouchPresenter = skinToneController
    override fun layoutController(): LayoutController = layoutController
    override fun faceController(): FaceController = faceController
    override fun faceRotationController(): unnamed.FaceRotationController = faceRotationController
    override fun aiContentsController(): ImageAiContentsController = aiContentsController
    override fun filterController(): FilterController = filterCoreController
    override fun colorController(): ColorController = colorController
    override fun shapeController(): ShapeController = shapeController
    override fun layerController(): LayerController = layerCoreController
    override fun lineController(): LineController = lineController
    override fun firmController(): ImageFirmController = firmController
    override fun videoController(): VideoController = videoController
    override fun makeupController(): MakeupController = makeupController
    override fun textEditor(): TextEditController = textEditor
    override fun graphController(): GraphController = graphController
    override fun bodyBeautyController(): BodyBeautyController = bodyBeautyController
    override fun gizmoController(): GizmoController = gizmoController

    /**
     * Returns the field captured at construction, which is the same instance as coreController.
     */
    override fun mainController(): CoreEditController {
        return mainController
    }

    /**
     * Marks the renderer as animating and starts its loop only when the loop is not already
     * running, so repeated calls keep the existing loop.
     */
    override fun startAnimation() {
        editorCore.setForceRender(true)
        if (!editorCore.isRenderSubscribed()) {
            editorCore.startRepeatRender(30)
        }
    }

    /**
     * Stops the loop only if it is running. A second call only clears the animating flag again.
     */
    override fun stopAnimation() {
        editorCore.setForceRender(false)
        if (editorCore.isRenderSubscribed()) {
            editorCore.stopRepeatRender()
        }
    }

    /**
     * A static call, so the temp path applies engine-wide and not to this instance alone.
     */
    fun setEditTempRoot(editImageTempRoot: String) {
        KuruEngine.setEditTempPath(editImageTempRoot)
    }

    fun setPendingDraw(pendingDraw: Boolean) {
        editorCore.setBufferChanged(pendingDraw)
    }

    /**
     * Looks up the type of the layer currently selected in the core controller.
     */
    fun getLayerType(): KuruRenderChainWrapper.LayerType {
        return coreController.layerTypeOf(coreController.selectedLayer())
    }

    fun setPreviewPaddingCallback(previewPaddingCallback: PreviewPaddingCallback?) {
        editorCore.setFrameProvider(previewPaddingCallback)
    }

    /**
     * Passes the view transform and ratio straight to the renderer.
     */
    fun setScale(scale: Float, translateX: Float, translateY: Float, ratio: Float) {
        editorCore.setViewTransform(scale, translateX, translateY, ratio)
    }

    companion object {
        /**
         * Held in the companion, so a single tracker is shared by all ImageEditor instances.
         */
        private val sessionTracker = EditorSessionTracker()
    }
}
