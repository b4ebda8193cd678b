/*
 * Answers the rendering engine's callbacks for an image-editing session through an
 * ImageEditRenderer, which must be assigned to renderer before any callback that reads it. Named
 * calls from the engine go first to the registered EventHandler2 listeners. apply returns the
 * answer of the first listener that claims the name, while processEvent hands the parameter to
 * every listener that claims it. Those two, and the add, remove and clear methods, all hold a lock
 * on the listener list. Touch points are normalized against a viewport rectangle the host sets,
 * and renderingEnabled decides whether the engine may update rendering. Most camera-oriented
 * queries return fixed neutral values, and subclasses override the open hooks for app details,
 * script requests and library paths.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import com.linecorp.b612.android.activity.activitymain.takemode.lenseditor.LensEditorMode
import com.linecorp.kuru.VoidType
import com.linecorp.kale.android.camera.shooting.sticker.AspectRatio
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.kale.android.camera.shooting.sticker.TriggerType
import com.linecorp.kale.android.config.TouchableStickerInfo
import com.linecorp.kale.android.filter.oasis.filter.utils.GLMatrix
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.kuru.EngineDownloadedSticker
import com.linecorp.kuru.EngineSticker
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineEventListener
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.Mode
import java.util.concurrent.atomic.AtomicBoolean
import android.content.Context
import com.linecorp.sodacam.android.SodaApplication
import io.reactivex.disposables.Disposable as ix2
import io.reactivex.Observable as l08
import io.reactivex.Single as m8a
import io.reactivex.subjects.BehaviorSubject as we0

open class EngineEventHandler : KuruEngineEventListener {

    /**
     * ableToTouch, currentDownloaded, onNeedFaceDetect and detectionPreviewSize read this, so it
     * must be assigned first; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var renderer: ImageEditRenderer
    /**
     * Screen-space area of the rendered image, copied in by setViewportRect; normalizePoint
     * divides by its width and height, so it must be non-empty before touches arrive.
     */
    private val viewportRect = Rect()
    /**
     * Guarded by its own monitor in every method that reads or changes it.
     */
    private val listeners: MutableList<EventHandler2> = ArrayList()
    /**
     * Starts false, so ableToUpdateRendering refuses updates until true is pushed into this
     * subject.
     */
    val renderingEnabled: we0<Boolean> = we0.createDefault(false)

    private fun chooseModel(
        mode: Mode?,
        det: Boolean,
        low: ContentModel,
        high: ContentModel
    ): ContentModel {
        // In image mode only the downloader's readiness of the high model counts and det is
        // ignored; in any other mode, null included, det alone decides. Example: IMAGE, det true,
        // high model not yet downloaded gives low.
        return if (if (mode === Mode.IMAGE) ContentModelDownloader.instance.isReady(high) else det)
            high
        else
            low
    }

    fun addListener(listener: EventHandler2) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    /**
     * Touch is allowed when the active sticker handles touch itself; otherwise only when the
     * engine status marks touch as activated or the layer editor is on.
     */
    override fun ableToTouch(engineStatus: KuruEngineWrapper.EngineStatus): Boolean {
        return if (renderer.engine.engineSticker.hasTouch()) {
            true
        } else engineStatus.touchActivated.requireValue() || renderer.renderParam
            .layerEditorOn
    }

    override fun ableToUpdateRendering(): Boolean {
        // A subject without a value yields null here, which is read as false.
        return renderingEnabled.getValue() ?: false
    }

    /**
     * Only the first listener that claims the name answers, and later ones are never asked.
     */
    override fun apply(name: String, arg: String): String {
        synchronized(listeners) {
            for (l in listeners) {
                if (l.isNameForMe(name)) {
                    return l.apply(name, arg)
                }
            }
        }
        // Reached only when no listener claimed the name, so a listener can take over GetAppInfo;
        // every other unclaimed name gets an empty string.
        when (name) {
            "GetAppInfo" -> return getAppInfo()
        }

        return ""
    }

    override val fieldOfView: Float get() {
        return 0.0f
    }

    override fun onLoadedAppDataProvider(): m8a<Boolean> {
        throw NotImplementedError("An operation is not implemented: " + "Not yet implemented. Lumen is not using this method.")
    }

    override val detectionPreviewSize: Size get() {
        // Tracking image size from the engine's camera config; croppedPreviewSize wraps this same
        // value.
        val cameraConfig = renderer.getEngineWrapper().cameraConfig
        return Size(
            cameraConfig.trackingImageWidth,
            cameraConfig.trackingImageHeight
        )
    }

    override val baseImageWidth: Int get() {
        // Zero while no image source is set, including after release.
        return imageSource?.width ?: 0
    }

    private var imageSource: OriginalImageProvider? = null

    /** The source image of the editing session; the engine reads its width. */
    fun setImageSource(source: OriginalImageProvider?) {
        imageSource = source
    }

    override fun buildFace(humanModel: HumanModel) {
    }

    override fun runOnAfterFaceQueue(runnable: Runnable) {
    }

    override val cameraOrientation: OrientationUtils.RotationInfo get() {
        return OrientationUtils.RotationInfo()
    }

    override val previewAspectRatio: Int get() {
        return AspectRatio.ANY.ordinal
    }

    override val cameraRotation: Int get() {
        return 0
    }

    override fun getDistortionStrength(sticker: EngineSticker, flag: Boolean): Float {
        return 0f
    }

    override fun getEditDetectionSize(width: Int, height: Int): Size {
        return Size(0, 0)
    }

    override val lastFilterId: Int get() {
        return -1
    }

    override val previewRectInScreen: FloatArray get() {
        return floatArrayOf(0f, 0f, 1f, 1f)
    }

    override val currentDownloaded: EngineDownloadedSticker? get() {
        return renderer.engine.engineSticker.downloaded
    }

    override fun repopulateDebugSticker() {
    }

    override fun onErrorCatch(tag: String, e: Throwable, message: String) {
        super.onErrorCatch(tag, e, message)
    }

    override val cameraPreviewSize: we0<Size> get() {
        // Each read builds a new subject holding a default-constructed Size.
        return we0.createDefault(Size())
    }

    override val croppedPreviewSize: we0<Size> get() {
        // Each read builds a new subject seeded with the detection size of that moment, so later
        // camera-config changes never reach earlier subscribers.
        return we0.createDefault(detectionPreviewSize)
    }

    override val detectionMatrix: GLMatrix get() {
        return GLMatrix()
    }

    override fun sendClick(area: String, item: String, docId: String) {
    }

    override fun onNeedFaceDetect() {
        // Sets the face-detect flag on the renderer, then requests a render so that a frame picks
        // the flag up.
        renderer.run {
            setNeedFaceDetect(true)
            requestRender()
        }
    }

    override fun onLensEditorTouchableStickerChanged(
        tattoos: Array<TouchableStickerInfo>,
        pinOrFloating: Array<TouchableStickerInfo>
    ) {
    }

    override val detectionShapeMatrix: Matrix get() {
        return Matrix()
    }

    override val detectionVertexMatrix: Matrix get() {
        return Matrix()
    }

    override val detectionPortraitMatrix: Matrix get() {
        return Matrix()
    }

    override fun openUrl(url: String, flag: Boolean) {
    }

    override fun getResourcePathFromZip(zip: String, name: String): String {
        return ""
    }

    override fun getReloadBgBitmapOnRenderThread(path: String): Bitmap? {
        return null
    }

    override fun setTrackingCount(count: Int) {
    }

    override fun setTapExecuted(executed: Boolean) {
    }

    override fun onGameError(message: String, path: String, line: Int, callStack: String) {
    }

    override val invalidateTextFilter: AtomicBoolean get() {
        // A new AtomicBoolean on every read, so a value set through one read is not seen by the
        // next.
        return AtomicBoolean(false)
    }

    override fun normalizePoint(e: MotionEvent, index: Int): PointF {
        // Example: viewport left 100 and width 400 with x 300 gives 0.5; points outside the
        // viewport fall outside 0 to 1. An index past the pointer count yields (0, 0).
        return if (e.pointerCount > index) {
            PointF(
                (e.getX(index) - viewportRect.left) / viewportRect.width(),
                (e.getY(index) - viewportRect.top) / viewportRect.height()
            )
        } else PointF(0f, 0f)
    }

    override fun onChangeCountTypeEnabled(type: KuruEngine.EngineStatus.CountType, enabled: Boolean) {
    }

    override fun onTouchDown(e: MotionEvent): PointF {
        // setTapExecuted does nothing in this class, but it is open to overrides.
        setTapExecuted(true)
        // actionIndex picks the pointer that went down, so a second finger reports its own
        // position, not the first finger's.
        return normalizePoint(e, e.actionIndex)
    }

    override val colorSingle: m8a<String>? get() {
        return super.colorSingle
    }

    override fun resume() {
    }

    override fun runOnBeforeDraw(runnable: Runnable) {
    }

    override fun onLensEditorNClickStickerInfo(
        StickerIds: IntArray,
        lensAssetTypes: IntArray,
        editTypes: IntArray,
        resourceName: Array<String>,
        textJsons: Array<String>,
        count: Int
    ) {
    }

    override fun processEvent(name: String, param: String?) {
        // Unlike apply, every claiming listener gets the event, and a null parameter is passed on
        // as an empty string.
        synchronized(listeners) {
            for (l in listeners) {
                if (l.isNameForMe(name)) {
                    l.onEvent(param ?: "")
                }
            }
        }
    }

    override val cropRatio: PointF get() {
        return PointF(1f, 1f)
    }

    override fun checkIsValid(contentModel: ContentModel) {
    }

    override fun onLensEditorSelectedKuruNodeChanged(index: Int, nodeId: Long) {
    }

    override fun onLensEditorSelectedNodeDoubleTapped(index: Int, textJson: String) {
    }

    override fun onLensEditorTextUpdate(textJson: String) {
    }

    override fun setGalleryIconPath(path: String) {
        super.setGalleryIconPath(path)
    }

    override fun onLensEditorHitTestFailed() {
    }

    override fun onLensEditorTriggerChanged(triggerId: Int, enabled: Boolean) {
    }

    override fun getExtraLibrariesDirPath(): String {
        return super.getExtraLibrariesDirPath()
    }

    override fun getLutAssetPathById(id: Int, flag: Boolean): String? {
        return null
    }

    override fun usesPBOSync(): Boolean {
        return false
    }

    override fun showGameErrorToast(message: String, path: String, line: Int, callStack: String) {
        super.showGameErrorToast(message, path, line, callStack)
    }

    override fun onContentModelEnabled(contentModel: ContentModel, request: Boolean) {
        // Only enabling requests for a real model are checked; NONE and disable requests are
        // ignored.
        if (request && contentModel !== ContentModel.NONE) {
            check(contentModel)
        }
    }

    override fun check(contentModel: ContentModel) {
    }

    override fun isReductionSectionType(): Boolean {
        return false
    }

    override fun checkReady(paths: List<String>) {
    }

    override fun onLensEditorTouchableStickerCountChanged(
        count1: Int,
        count2: Int,
        count3: Int,
        count4: Int,
        count5: Int,
        count6: Int,
        count7: Int,
        count8: Int
    ) {
    }

    override val stickerCategoryType: StickerCategoryType get() {
        return StickerCategoryType.CAMERA
    }

    override fun onLensEditorDetailEditMode(mode: Int) {
    }

    override fun onLensEditorTextStickerCountChanged(count: Int) {
    }

    override val galleryIconPath: String get() {
        return super.galleryIconPath
    }

    override val lensModeValue: LensEditorMode get() {
        return LensEditorMode.OFF
    }

    // Open subs.

    override fun onSenseTimeLicenseInvalid() {}

    /**
     * Empty by default; subclasses supply the value.
     */
    open fun getAppId(): String {
        return ""
    }

    open fun getAppVersion(): String {
        return ""
    }

    override fun onLensEditorStickerCloned() {}

    /**
     * apply returns this for GetAppInfo when no listener claims that name.
     */
    open fun getAppInfo(): String {
        return ""
    }

    open fun getVoidObservable(
        bitmap: Bitmap
    ): m8a<VoidType> {
        // Emits VoidType.I at once without reading the bitmap.
        return m8a.just(VoidType.I)
    }

    override fun registerKuruEngine(kuruEngine: KuruEngineWrapper) {

    }

    /**
     * Drops every listener and the image source but keeps renderer and viewport, so callbacks that
     * read those still work.
     */
    open fun release() {
        clearListeners()
        imageSource = null
    }

    override fun onLensEditorStatusModified(modified: Boolean) {

    }

    override val inpaintModel: ContentModel get() {
        return ContentModel.VISION_INPAINT
    }

    override val triggerDataProvider: TriggerDataProvider get() {
        // A new default provider on each read.
        return DefaultTriggerDataProvider()
    }

    override fun getContentModelByConfig(
        mode: Mode,
        det: Boolean,
        requested: ContentModel
    ): ContentModel? {
        // Background-segmentation and hair requests go through chooseModel to their high variants
        // when allowed. Inpaint requests return inpaintModel, so overriding that property changes
        // this result too. Every other model is left to ContentModelResolver.
        return when (requested) {
            ContentModel.SENSE_BGSEG -> chooseModel(
                mode,
                det,
                ContentModel.SENSE_BGSEG,
                ContentModel.SENSE_BGSEG_HIGH
            )

            ContentModel.SENSE_HAIR -> chooseModel(
                mode,
                det,
                ContentModel.SENSE_HAIR,
                ContentModel.SENSE_HAIR_HIGH
            )

            ContentModel.VISION_INPAINT -> inpaintModel

            else -> ContentModelResolver.selectModel(mode, requested)
        }
    }

    open fun requestScript(
        arg: String,
        timeout: Long,
        scriptServerRequestCallback: ScriptRequestCallback
    ): ix2? {
        // By default no request is made and callers get null instead of a subscription.
        return null
    }


    interface ScriptRequestCallback

    /**
     * Reports zero for every resource id and allows the tooltip for every trigger.
     */
    internal class DefaultTriggerDataProvider : TriggerDataProvider {
        override fun getStringId(triggerType: TriggerType, enabled: Boolean): Int {
            return 0
        }

        override fun isTriggerTooltipOk(
            triggerType: TriggerType,
            face: HumanModel,
            taps: l08<*>
        ): Boolean {
            return true
        }

        override fun getImageResId(triggerType: TriggerType): Int {
            return 0
        }
    }

    companion object

    fun clearListeners() {
        synchronized(listeners) {
            listeners.clear()
        }
    }

    fun removeListener(listener: EventHandler2) {
        // Returns once the monitor is released; callers on other threads adding at the same time
        // wait.
        synchronized(listeners) {
            // Removes one matching entry only, so a listener added twice stays registered once.
            listeners.remove(listener)
        }
    }

    /**
     * The engine's resource directory, the first directory that KuruEngineWrapper.initialize
     * takes; the same one the camera's renderer passes (guess of the pairing).
     */
    open fun animationLibraryPath(): String =
        SodaApplication.getContext().getDir("contents", Context.MODE_PRIVATE).absolutePath + "/"

    /**
     * The engine's work directory, the second directory that KuruEngineWrapper.initialize takes,
     * as the camera's renderer passes it.
     */
    open fun sceneLibraryPath(): String = AppDirs.secondaryDir.absolutePath + "/kuru"

    /**
     * After the editor's engine is initialized, the tracker licence is checked as the camera does
     * after its own initialization.
     */
    open fun onEngineInitialized() {
        // Stores the face detector's licence result in the licence manager for the editor's
        // engine.
        SenseTimeLicenseManager.setLicensed(KuruEngineWrapper.FaceDetector.checkSensetimeLicense())
    }

    fun setViewportRect(viewportRect: Rect) {
        // Copies the values into the held Rect instead of keeping the caller's object, so later
        // changes to the argument do not move the viewport.
        this.viewportRect.set(viewportRect)
    }

}
