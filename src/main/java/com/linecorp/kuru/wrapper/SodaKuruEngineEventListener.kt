/*
 * Implements the engine's callback interface for the camera and edit screens. It answers the
 * engine's queries about viewport, preview sizes, crop ratio, content models and orientation, and
 * routes script calls and events to app services or to the host ProcessHandler. The crop ratio is
 * built reactively: the init block combines the full preview size with the cropped size pushed
 * through setCroppedPreviewSize and republishes the result for the synchronous cropRatio getter.
 * registerKuruEngine must run before anything that touches kuruEngine. Events go first to
 * registered AppKuruEventListener instances and then to the built-in handlers, and release drops
 * pending subscriptions and listeners.
 */
package com.linecorp.kuru.wrapper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.Log
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.linecorp.b612.android.activity.activitymain.takemode.lenseditor.LensEditorMode
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.kale.android.config.DebugProperty
import com.linecorp.kale.android.config.KaleLogging
import com.linecorp.kale.android.config.TouchableStickerInfo
import com.linecorp.kale.android.filter.oasis.filter.utils.GLMatrix
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.kuru.EngineDownloadedSticker
import com.linecorp.kuru.EngineSticker
import com.linecorp.kuru.KuruConfig
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineEventListener
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.impl.FaceDetection
import com.linecorp.kuru.utils.KuruLogging
import com.linecorp.kuru.utils.convertToStickerCategoryType
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.beauty.BeautyViewModel
import com.linecorp.sodacam.android.camera.model.AspectRatioType
import com.linecorp.sodacam.android.database.SensetimeDB
import com.linecorp.sodacam.android.edit.inpaint.InpaintSupportChecker
import com.linecorp.sodacam.android.filter.engine.oasis.utils.GLHelper
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.kuru.ContentModelChecker
import com.linecorp.sodacam.android.kuru.EngineBridge
import com.linecorp.sodacam.android.kuru.SodaKuruMediaInfoProvider
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.purchase.PurchaseNclicks
import com.linecorp.sodacam.android.purchase.SubscriptionManager
import com.linecorp.sodacam.android.utils.PlatformUtils
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import unnamed.AppDataHelper
import unnamed.AsyncCommandBridge
import io.reactivex.subjects.BehaviorSubject
import unnamed.FileDeleter
import unnamed.BitmapUtils2
import unnamed.CameraCapabilities
import unnamed.CameraIdInfo
import unnamed.CameraSettings
import io.reactivex.disposables.CompositeDisposable
import unnamed.DeviceSettingManager
import com.linecorp.sodacam.android.utils.ImageFileType
import unnamed.LocaleChecker
import unnamed.MediaScannerHelper
import io.reactivex.Observable
import unnamed.OrientationUtils
import unnamed.ResultCallback2
import com.linecorp.sodacam.android.script.server_request.requester.SimpleEventServerRequestManager as ServerRequestManager
import io.reactivex.Single
import unnamed.FileNameHelper
import unnamed.TriggerDataProvider
import unnamed.addToDisposables
import unnamed.nnValue

/**
 * viewportRect is the screen rectangle used to normalize touches. disposables owns the lifetime of
 * the crop-ratio subscription made in init. When processHandler is null, every host-bound action
 * is skipped through safe calls.
 */
class SodaKuruEngineEventListener(
    context: Context?,
    val viewportRect: Rect,
    private val mode: Mode,
    disposables: CompositeDisposable,
    val processHandler: ProcessHandler?
) : KuruEngineEventListener {
    /**
     * Host callbacks for actions that scripts can request. Every member except getLoadedStickerId
     * has a default, so hosts override only what they support. The default getTextureId yields 0
     * and the default checkStoragePermission yields true.
     */
    interface ProcessHandler {
        fun getLoadedStickerId(): Long
        fun takePhoto() {}
        fun setScreenBrightness(value: Int) {}
        fun updateShutterByScript(enable: Boolean, opacity: Float) {}
        fun showSubscriptionPage(nclickParam: PurchaseNclicks) {}
        fun runOnDraw(runnable: Runnable) {}
        fun needRenderBodyBeautifyScene() = false
        fun getTextureId(bitmap: Bitmap): Single<Int> = Single.just(0)

        fun checkStoragePermission(): Single<Boolean> = Single.just(true)
    }

    /**
     * Set only by registerKuruEngine. Any read before that call throws
     * UninitializedPropertyAccessException, which includes the lazily created request managers and
     * postPhotoTakeToKuru.
     */
    private lateinit var kuruEngine: KuruEngineWrapper

    /**
     * The display rotation is read once at construction, from the given context or else the
     * application context. cameraOrientation reuses this captured value and does not re-read it.
     */
    private val deviceRotation = (context ?: SodaApplication.getContext())
        .getSystemService(Context.WINDOW_SERVICE)
        .run { this as WindowManager }.defaultDisplay.rotation
    /**
     * Seeded with the default preview size so that combineLatest in init can emit as soon as a
     * cropped size exists.
     */
    val cameraPreviewSizeObservable: BehaviorSubject<Size> =
        BehaviorSubject.createDefault(Size(CameraSettings.defaultPreviewSize.width, CameraSettings.defaultPreviewSize.height))
    private val cropRatioSubject: BehaviorSubject<PointF> = BehaviorSubject.createDefault(PointF(1f, 1f))

    private val sodaTriggerTypeDataProvider = SodaTriggerTypeDataProvider()
    private var _serverRequestManager:ServerRequestManager? = null
    private var _asyncGroupManager: AsyncCommandBridge? = null

    /**
     * Starts at 0x0. Until setCroppedPreviewSize is called, the CPU camera path computes a ratio
     * of (0, 0).
     */
    private val croppedPreviewSizeSubject = BehaviorSubject.createDefault(Size(0, 0))

    /**
     * Stays empty until updateLayoutModeRect is called. While it is empty, touches are normalized
     * against viewportRect.
     */
    private val layoutModeViewport = Rect()

    /**
     * Holds the subscriptions created by the server request manager and async calls. release
     * clears it.
     */
    private val simpleEventDisposable = CompositeDisposable()
    /**
     * Every read and write of this list is wrapped in synchronized on the list itself, because
     * processEvent may run on a different thread than add and remove.
     */
    private val eventListeners = ArrayList<AppKuruEventListener>()

    /**
     * Pattern gives a 14-digit local timestamp from year down to second. It is used for the media
     * create time reply.
     */
    private val mediaTimeDateFormat by lazy { SimpleDateFormat("yyyyMMddHHmmss") }

    init {
        // The init block runs after the field initializers above it, so both subjects already
        // exist here. The ratio differs from (1, 1) only in camera mode without GPU support. For
        // example, a 1280x720 preview cropped to 960x720 gives (0.75, 1.0).
        Observable.combineLatest(cameraPreviewSizeObservable, croppedPreviewSize) { orginSize: Size, croppedSize: Size ->
                if (mode.isCamera() && !DeviceSettingManager.isGpuSupported) {
                    PointF(
                        croppedSize.width.toFloat() / orginSize.width,
                        croppedSize.height.toFloat() / orginSize.height
                    )
                } else {
                    PointF(1f, 1f)
                }
            }
            .subscribe {
                cropRatioSubject.onNext(it)
            }
            .addToDisposables(disposables)
    }

    /**
     * onPause starts as true, so the host must set it to false before the engine is allowed to
     * render.
     */
    override fun ableToUpdateRendering(): Boolean {
        return !onPause
    }

    override fun isReductionSectionType(): Boolean = false

    override val baseImageWidth: Int get() = 360

    override fun ableToTouch(engineStatus: KuruEngineWrapper.EngineStatus): Boolean = true

    override val stickerCategoryType: StickerCategoryType get() = mode.convertToStickerCategoryType()
    /**
     * Swaps the requested model for a device- or data-dependent variant. Inpaint uses the
     * supported model, segmentation and hair may be upgraded to their high versions, GAN skin is
     * looked up in the database, and every other model passes through unchanged.
     */
    override fun getContentModelByConfig(mode: Mode, isHighAccTrackerEnabled: Boolean, requested: ContentModel): ContentModel? {
        return when(requested) {
            ContentModel.VISION_INPAINT -> inpaintModel
            ContentModel.SENSE_BGSEG -> checkHighModel(mode, isHighAccTrackerEnabled, requested, ContentModel.SENSE_BGSEG_HIGH)
            ContentModel.SENSE_HAIR -> checkHighModel(mode, isHighAccTrackerEnabled, requested, ContentModel.SENSE_HAIR_HIGH)
            ContentModel.SENSE_GAN_SKIN -> getGanskinModel(requested)
            else -> requested
        }
    }

    /**
     * In IMAGE mode the high model is used only when it is already downloaded. Other modes follow
     * the engine's high-accuracy flag. For example, SENSE_HAIR in IMAGE mode with SENSE_HAIR_HIGH
     * downloaded returns SENSE_HAIR_HIGH.
     */
    private fun checkHighModel(mode: Mode, isHighAccTrackerEnabled: Boolean, contentModel: ContentModel, highContentModel: ContentModel): ContentModel {
        val enableHighTracker = if (mode == Mode.IMAGE) {
            ContentModelDownloader.instance.isReady(highContentModel)
        } else {
            isHighAccTrackerEnabled
        }

        return if (enableHighTracker) {
            highContentModel
        } else {
            contentModel
        }
    }

    /**
     * The toast text is the model's enum name followed by the quality label in parentheses.
     */
    private fun showQualityToast(model: ContentModel, qualityName: String) {
        Toast.makeText(KuruConfig.INSTANCE.context, "${model.name} ($qualityName)", Toast.LENGTH_SHORT).show()
    }

    override val cropRatio: PointF get() = cropRatioSubject.nnValue

    /**
     * The getter below exposes this same AtomicBoolean instance, so the engine can flip the flag
     * in place.
     */
    private val invalidateTextFilterFlag = AtomicBoolean(false)

    override val invalidateTextFilter get() = invalidateTextFilterFlag

    override val fieldOfView: Float get() = KuruEngineWrapper.DEFAULT_FIELD_OF_VIEW

    /**
     * A normalized rectangle that covers the whole screen.
     */
    override val previewRectInScreen: FloatArray get() = floatArrayOf(0f, 0f, 1f, 1f)

    override fun usesPBOSync(): Boolean = DeviceSettingManager.isGpuSupported

    override val inpaintModel: ContentModel get() = InpaintSupportChecker.getContentModel()

    var aspectRatioType = AspectRatioType.THREE_TO_FOUR
    /**
     * The engine receives the ordinal of the mapped type, so reordering that enum changes the
     * value sent.
     */
    override val previewAspectRatio: Int get() = AspectRatioType.getByAspectRatioType(aspectRatioType).ordinal

    /**
     * For zip "abc.zip" and name "x.png", the result is the resources directory followed by
     * "/abc/x.png".
     */
    override fun getResourcePathFromZip(zip: String, name: String): String =
        PlatformUtils.getResourcesDirectory().absolutePath + "/" + getUnzipFilePath(zip) + "/" + name

    /**
     * replace removes every ".zip" occurrence, not only a trailing one. For example, "a.zip.b.zip"
     * becomes "a.b".
     */
    private fun getUnzipFilePath(path: String): String = path.replace(".zip", "")

    override val cameraPreviewSize: BehaviorSubject<Size> get() = cameraPreviewSizeObservable

    override val croppedPreviewSize: BehaviorSubject<Size> get() = croppedPreviewSizeSubject

    /**
     * Each access returns a new identity matrix, so changes a caller makes to it are not kept.
     */
    override val detectionShapeMatrix: Matrix get() = Matrix()
    override val detectionPortraitMatrix: Matrix get() = Matrix()
    override val detectionVertexMatrix: Matrix get() = Matrix()

    /**
     * Synchronous named calls from scripts. Unknown names return an empty string.
     */
    override fun apply(name: String, arg: String): String {
        when(name) {
            "GetUserSession" -> return getUserSession()
            "getAppSetting" -> return getAppSetting(arg)
            "Sync.SaveImage" -> return syncSaveImage(arg)
            "EditEventToApp" -> return sendEditEventToApp(arg)
            "GetAppInfo" -> return getAppInfo()
        }
        return ""
    }

    private fun getAppInfo() = AppDataHelper.getAppInfo(SodaApplication.getContext()).toString()

    /**
     * Malformed JSON or a missing methodType returns an empty string. For getMediaCreateTime, the
     * provider's media time is formatted, falling back to the current time when the provider is
     * absent, returns null, or throws.
     */
    private fun sendEditEventToApp(jsonStr: String): String {
        val json = try { JSONObject(jsonStr) } catch (e: Exception) { null }
        val methodType = if(json?.has("methodType") == true) {
            json.getString("methodType")
        } else {
            ""
        }

        return when(methodType) {
            "getMediaCreateTime" -> {
                try {
                    val mediaDate = sodaKuruMediaInfoProvider?.getMediaDateTime() ?: System.currentTimeMillis()
                    convertFormattedDate(mediaDate)
                } catch (t: Throwable) {
                    convertFormattedDate(System.currentTimeMillis())
                }
            }
            else -> ""
        }
    }

    private fun getUserSession(): String = AppDataHelper.getUserSession(KuruConfig.INSTANCE.context).toString()

    /**
     * Unparseable input or an unknown setting name returns an empty string. AccountState is "VIP"
     * only for subscribers.
     */
    private fun getAppSetting(jsonStr: String): String {
        val json = try { JSONObject(jsonStr) } catch (e: Exception) { null }
        val name = if(json?.has("name") == true) {
            json.getString("name")
        } else {
            ""
        }

        return when(name) {
            "CountryCode" -> LocaleChecker.getCountryCode(SodaApplication.getContext())
            "AccountState" -> if (SubscriptionManager.isSubscribed()) "VIP" else "NORMAL"
            else -> ""
        }
    }

    /**
     * The outer JSON parse is not wrapped in a try, so malformed input throws to the caller.
     * textureId is required, and getInt throws when it is absent, including when params itself is
     * missing. Width and height default to 300.
     */
    private fun syncSaveImage(jsonStr: String): String {
        val params = JSONObject(jsonStr).optJSONObject("params") ?: JSONObject()

        val textureId = params.getInt("textureId")
        val width = params.optInt("width", 300)
        val height = params.optInt("height", 300)
        val saveToTemp = params.optBoolean("saveToTemp", false)

        var success = false
        var filePath = ""
        val bitmap = BitmapUtils2.flip(GLHelper.INSTANCE.buildBitmapFromGL(textureId, width, height), false, true)
        if(bitmap != null && !bitmap.isRecycled) {
            // Only temp saves report filePath. Gallery saves are media-scanned and report only
            // success.
            if(saveToTemp) {
                val tempFile = FileDeleter.createTempFile(".jpg", "")
                BitmapUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, ImageFileType.JPG.defaultQuality, tempFile.absolutePath)
                filePath = tempFile.canonicalPath
            } else {
                val storageFile = getFile()
                BitmapUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, ImageFileType.JPG.defaultQuality, storageFile.absolutePath)
                MediaScannerHelper.scanFile(storageFile.absolutePath, 0, null)
            }
            success = true
        }

        val result = JSONObject()
        result.put("success", success)
        if(filePath.isNotEmpty()) {
            result.put("filePath", filePath)
        }
        return result.toString()
    }

    override fun openUrl(url: String, useExternal: Boolean) {

    }

    /**
     * Maps the pointer into 0..1 relative to viewportRect, and points outside it fall outside that
     * range. For example, with a rect of (0, 100, 1080, 2020), the point (540, 1060) becomes (0.5,
     * 0.5). Every call is logged.
     */
    override fun normalizePoint(e: MotionEvent, actionIdx: Int): PointF {
        val point = PointF()
        val rect = RectF(viewportRect)
        point.x = (e.getX(actionIdx) - rect.left) / rect.width()
        point.y = (e.getY(actionIdx) - rect.top) / rect.height()

        KaleLogging.CUR_LOG.log(
            String.format(
                "pt = %s, e = (%.2f, %.2f), rect = %s",
                point.toString(),
                e.getX(actionIdx),
                e.getY(actionIdx),
                rect.toShortString()
            )
        )
        return point
    }

    /**
     * For the three distortion and skin count types, the enable argument is ignored. Instead, the
     * engine's current flags are copied into the beauty view model, which is null when the context
     * is not a FragmentActivity.
     */
    override fun onChangeCountTypeEnabled(type: KuruEngine.EngineStatus.CountType, enable: Boolean) {
        when (type) {
            KuruEngine.EngineStatus.CountType.DISABLE_RENDERCHAIN_SKIN,
            KuruEngine.EngineStatus.CountType.DISABLE_DISTORTION,
            KuruEngine.EngineStatus.CountType.APP_DISTORTION -> {
                kuruEngine.isAppDistortionEnabledInContents()

                beautyViewModel?.setAppDistortionEnabledInContents(kuruEngine.isAppDistortionEnabledInContents())
                beautyViewModel?.setAppSkinBeautyEnabledInContents(
                    kuruEngine.isAppSkinBeautyEnabledInContents()
                )
            }
            else -> {}
        }
    }

    override fun checkIsValid(contentModel: ContentModel) {

    }

    /**
     * Only enabled models other than NONE are checked.
     */
    override fun onContentModelEnabled(contentModel: ContentModel, enable: Boolean) {
        if (enable && contentModel != ContentModel.NONE) {
            check(contentModel)
        }
    }

    override fun check(contentModel: ContentModel) {
        ContentModelChecker.check(contentModel)
    }

    override fun checkReady(paths: List<String>) {

    }

    /**
     * engineSticker starts as SodaSticker.NULL, so this returns that object's downloaded value
     * until a sticker is assigned.
     */
    override val currentDownloaded: EngineDownloadedSticker get() = engineSticker.downloaded

    /**
     * A long jaw disables distortion (0). Any other case applies it at full strength (1).
     */
    override fun getDistortionStrength(sticker: EngineSticker, isJawLong: Boolean): Float =
        if (isJawLong) 0f else 1f

    override fun repopulateDebugSticker() {

    }

    override fun resume() {

    }

    override fun registerKuruEngine(kuruEngine: KuruEngineWrapper) {
        this.kuruEngine = kuruEngine
    }

    /**
     * Builds one error entry from the message, the path if one is present, and the GL code in hex
     * when it is nonzero. It then appends current and peak memory in MB to two decimals and the
     * call stack. For example, a glErrorCode of 1282 is logged as 0x502.
     */
    override fun onGameError(message: String, path: String, glErrorCode: Int, callStack: String) {
        val logMessage = StringBuilder()
            .append("GameError\n").append(message)

        if (path.isNotEmpty()) {
            logMessage.append("\nPath : ").append(path)
        }
        if (glErrorCode != 0) {
            logMessage.append(
                String.format("\nGLErrorCode : 0x%x", glErrorCode)
            )
        }

        val memorySize = String.format("%.2f", KuruEngine.MemoryMonitor.getSizeInMB())
        val peakMemorySize = String.format("%.2f", KuruEngine.MemoryMonitor.getPeakSizeInMB())
        KuruLogging.CUR_LOG.error(
            "$logMessage\nMemory : $memorySize,$peakMemorySize\nCall stack\n$callStack".trimIndent()
        )
    }

    override fun getReloadBgBitmapOnRenderThread(path: String): Bitmap? = null

    override fun onSenseTimeLicenseInvalid() {

    }

    override fun onLoadedAppDataProvider(): Single<Boolean> = TODO("Not yet implemented")

    override fun onLensEditorSelectedKuruNodeChanged(selectedItemAssetType: Int, nodeHandle: Long) {

    }

    override fun onLensEditorTriggerChanged(type: Int, value: Boolean) {
    }

    /**
     * Without an engineBridge, the runnable is dropped.
     */
    override fun runOnBeforeDraw(runnable: Runnable) {
        engineBridge?.runOnBeforeDraw(runnable)
    }

    override fun runOnAfterFaceQueue(runnable: Runnable) {
        engineBridge?.runOnAfterFaceQueue(runnable)
    }

    override val triggerDataProvider: TriggerDataProvider get() = sodaTriggerTypeDataProvider

    /**
     * Layout mode is chosen only when layoutModeViewport has been set to a non-empty rect.
     */
    override fun onTouchDown(e: MotionEvent): PointF {
        val x = e.x
        val y = e.y

        return if (layoutModeViewport.isEmpty) {
            PointF(
                (x - viewportRect.left) / viewportRect.width(),
                (y - viewportRect.top) / viewportRect.height()
            )
        } else {
            getNormalizedPoint(x, y)
        }
    }

    /**
     * The vertical offset is measured from the bottom of viewportRect. For example, with a
     * 1080x1920 viewport and a layout rect of (0, 0, 1080, 1440), the offset is 480, so y = 1200
     * maps to (1200 - 480) / 1440 = 0.5.
     */
    private fun getNormalizedPoint(x: Float, y: Float): PointF {
        val horizontalOffset: Int = layoutModeViewport.left
        val verticalOffset: Int = viewportRect.height() - layoutModeViewport.bottom

        return PointF(
            (x - horizontalOffset) / layoutModeViewport.width(),
            (y - verticalOffset) / layoutModeViewport.height()
        )
    }

    override fun setTapExecuted(enable: Boolean) {

    }

    override fun setTrackingCount(count: Int) {

    }

    /**
     * Returns 0 when there is no bridge or current filter, or when the filter is a script or comes
     * from a local sticker.
     */
    override val lastFilterId: Int get() = (engineBridge?.getCurrentLutFilterModel()?.takeUnless {
        it.isScript || it.localStickerModel != null
    }?.id ?: 0)

    override fun onLensEditorTextUpdate(textJson: String) {

    }

    override fun onLensEditorSelectedNodeDoubleTapped(stickerItemEditType: Int, textJson: String) {

    }

    override fun onLensEditorTouchableStickerCountChanged(
        tattooCount: Int,
        pinCount: Int,
        floatingCount: Int,
        cutoutCount: Int,
        giphyCount: Int,
        galleryImageCount: Int,
        textCount: Int,
        brushCount: Int
    ) {

    }

    override fun onLensEditorTextStickerCountChanged(textCount: Int) {

    }

    override fun onLensEditorTouchableStickerChanged(tattoos: Array<TouchableStickerInfo>, pinOrFloating: Array<TouchableStickerInfo>) {

    }

    override fun onLensEditorStickerCloned() {

    }

    override fun onLensEditorNClickStickerInfo(
        StickerIds: IntArray,
        lensAssetTypes: IntArray,
        editTypes: IntArray,
        resourceName: Array<String>,
        textJsons: Array<String>,
        nClickType: Int
    ) {

    }

    override fun onLensEditorDetailEditMode(value: Int) {

    }

    override fun onLensEditorStatusModified(isModified: Boolean) {

    }

    override fun onLensEditorHitTestFailed() {

    }

    /**
     * Converts the platform Size to the engine Size. Each call recomputes the crop ratio through
     * the init pipeline.
     */
    fun setCroppedPreviewSize(size: android.util.Size) {
        croppedPreviewSize.onNext(Size(size.width, size.height))
    }

    /**
     * Created on first use with the current engine, UI listener and handler. Later listener
     * changes reach it through setUiEventListener.
     */
    private fun getServerRequestManager(): ServerRequestManager {
        if (_serverRequestManager == null) {
            _serverRequestManager = ServerRequestManager(kuruEngine, uiEventListener, processHandler)
        }

        return _serverRequestManager!!
    }

    private fun getAsyncGroupManager(): AsyncCommandBridge {
        if (_asyncGroupManager == null) {
            _asyncGroupManager = AsyncCommandBridge(kuruEngine, uiEventListener, processHandler)
        }

        return _asyncGroupManager!!
    }

    override fun sendClick(area: String, item: String, docId: String) {

    }

    var onPause: Boolean = true

    /**
     * Every registered listener whose name matches receives the event, not just the first one. If
     * any listener matched, the built-in handling below is skipped. Names that are not handled are
     * ignored.
     */
    override fun processEvent(name: String, arg: String?) {
        val consumed = synchronized(eventListeners) {
            var ret = false
            eventListeners.forEach {
                if(it.isNameForMe(name)) {
                    it.processEvent(name, arg)
                    ret = true
                }
            }
            ret
        }

        if(!consumed) {
            when(name) {
                "KaleSimpleEventPhotoTake" -> {
                    processHandler?.takePhoto()
                }
                EVENT_MOVE_TO_PURCHASE_PAGE -> {
                    moveToPurchasePage()
                }
                EVENT_SET_EVENT_TO_APP -> {
                    // arg: {"name": "ScreenBrightness", "value": <int>}
                    setEventToApp(arg)
                }
                EVENT_SIMPLE_EVENT_REQUEST_MANAGER -> {
                    val serverRequestManager = getServerRequestManager()
                    val disposable =
                        serverRequestManager.process3(arg ?: "", processHandler?.getLoadedStickerId() ?: 0L)
                    simpleEventDisposable.add(disposable)
                }
                "KaleSimpleEventShutterButton" -> {
                    // A parse failure is only printed. Missing keys default to a visible shutter
                    // at opacity 1.0.
                    try {
                        val json = JSONObject(arg)
                        val isShow = json.optBoolean("enable", true)
                        val opacity = json.optDouble("opacity", 1.0)
                        processHandler?.updateShutterByScript(isShow, opacity.toFloat())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                else -> {
                    // Any name with the "Async." prefix goes to the async bridge. A null
                    // disposable is not tracked.
                    if (name.startsWith("Async.")) {
                        val disposable = getAsyncGroupManager().callAsync(name, arg ?: "")
                        if (disposable != null) {
                            simpleEventDisposable.add(disposable)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the photo-take event back to the engine. The engine must already be registered.
     */
    fun postPhotoTakeToKuru() {
        kuruEngine.postEventToKuru("KaleSimpleEventPhotoTake", "")
    }

    /**
     * Posted through the handler's runOnDraw. Its default does nothing, so the response reaches
     * the engine only when the host overrides runOnDraw.
     */
    fun sendSimpleEventResponse(jsonString: String) {
        processHandler?.runOnDraw {
            kuruEngine.postEventToKuru("SimpleEventResponseManager", jsonString)
        }
    }

    private var uiEventListener : ResultCallback2? = null

    /**
     * Also updates managers that already exist, so it works whether it is called before or after
     * their lazy creation.
     */
    fun setUiEventListener(listener: ResultCallback2?) {
        uiEventListener = listener
        _serverRequestManager?.listener = listener
        _asyncGroupManager?.setCallback(listener)
    }

    var cameraInfo : CameraIdInfo? = null
    var hardwareFeatures : CameraCapabilities? = null
    /**
     * Needs both cameraInfo and hardwareFeatures. If either is missing, a default RotationInfo is
     * returned.
     */
    override val cameraOrientation: OrientationUtils.RotationInfo get() {
        return cameraInfo?.let {
            hardwareFeatures?.let { hardwareFeatures ->
                OrientationUtils.computeRotation(deviceRotation, it.isFront, hardwareFeatures.maxFaces)
            }
        } ?: OrientationUtils.RotationInfo()
    }

    var engineSticker: SodaSticker = SodaSticker.NULL

    /**
     * Uses the display size from hardwareFeatures when it is set, otherwise the default preview
     * size.
     */
    override val detectionPreviewSize: Size get() =
        hardwareFeatures?.let { info ->
            Size(info.displaySize.width,info.displaySize.height)
        } ?: run {
            Size(CameraSettings.defaultPreviewSize.width, CameraSettings.defaultPreviewSize.height)
        }

    /**
     * Scoped to the activity. It is null when the context is null or is not a FragmentActivity.
     */
    val beautyViewModel: BeautyViewModel? by lazy {
        (context as? FragmentActivity)?.let { ViewModelProvider(it).get(BeautyViewModel::class.java) }
    }

    override fun getEditDetectionSize(width: Int, height: Int): Size =
        FaceDetection.ViewModel.getResizeBitmapForGallery(width, height)

    /**
     * The rect is copied, not referenced. Passing an empty rect returns touch handling to
     * viewportRect.
     */
    fun updateLayoutModeRect(rect: Rect) {
        layoutModeViewport.set(rect)
    }

    override val lensModeValue: LensEditorMode get() = LensEditorMode.OFF

    override val cameraRotation: Int get() = engineBridge?.getCameraRotation() ?: 0

    override fun getLutAssetPathById(id: Int, isUseFrontCamera: Boolean): String? =
        LutFilterModelManager.INSTANCE.fromId(id).getLutPath(isUseFrontCamera)

    /**
     * Only the ScreenBrightness name has an effect, and a missing value defaults to 0. Other names
     * and unparseable input are ignored.
     */
    private fun setEventToApp(json: String?) {
        val jsonObject = kotlin.runCatching { JSONObject(json) }.getOrNull()
        if(jsonObject != null && jsonObject.optString("name", "") == "ScreenBrightness") {
            setScreenBrightness(jsonObject.optInt("value", 0))
        }

        jsonObject.toString()
    }

    private fun setScreenBrightness(brightness: Int) {
        processHandler?.setScreenBrightness(brightness)
    }

    /**
     * Clears only the event subscriptions and listeners. The init subscription belongs to the
     * constructor's disposables, and the request managers are kept.
     */
    fun release() {
        simpleEventDisposable.clear()
        synchronized(eventListeners) { eventListeners.clear() }
    }

    var engineBridge: EngineBridge? = null

    /**
     * Falls back to a new GLMatrix when there is no bridge.
     */
    override val detectionMatrix: GLMatrix get() = engineBridge?.getDetectionMatrix() ?: GLMatrix()

    override fun onNeedFaceDetect() { engineBridge?.runFaceQueue() }

    fun addKuruEventListener(listener: AppKuruEventListener) {
        synchronized(eventListeners) { eventListeners.add(listener) }
    }

    fun removeKuruEventListener(listener: AppKuruEventListener) {
        synchronized(eventListeners) { eventListeners.remove(listener) }
    }

    /**
     * Blocks the calling thread on a database lookup by the requested model's name and maps the
     * stored detailModel to an enum value. Returns the requested model when the lookup throws,
     * finds no row, or maps to NONE.
     */
    private fun getGanskinModel(requested: ContentModel): ContentModel {
        return runCatching {
            return@runCatching runBlocking {
                SensetimeDB.getDatabase(SodaApplication.getContext())
                    .getContentModelDao()
                    .findByName(requested.name)
            }
        }.map {
            it?.let { ContentModel.valueOf(it.detailModel) }
                ?.takeUnless { it == ContentModel.NONE }
        }.getOrNull() ?: requested
    }

    /**
     * Skipped when the model may not update or the debug hold is on. Otherwise the model is copied
     * into the bridge's human model with its own frame size.
     */
    override fun buildFace(humanModel: HumanModel) {
        val canUpdate = humanModel.ableToUpdate() && !DebugProperty.holdFace
        if (!canUpdate) {
            Log.w("KuruEngineEventListener", "=== face model protected ===")
            return
        }

        val engineBridge = engineBridge ?: return
        val size = humanModel.frame
        engineBridge.getHumanModel().set(humanModel, true, size)
    }

    /**
     * On Android 11 (API 30) and above, the file comes from the media file helper. Older releases
     * use a path built by the file name helper.
     */
    private fun getFile(): File {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            FileDeleter.createMediaFile(".jpg", "")!!
        } else {
            File(FileNameHelper.newImagePath())
        }
    }

    /**
     * Opens the subscription page with "simple_event" as the click position.
     */
    private fun moveToPurchasePage () {
        processHandler?.showSubscriptionPage(PurchaseNclicks(positionNclick = "simple_event"))
    }

    private fun convertFormattedDate(millis: Long): String {
        return mediaTimeDateFormat.format(Date(millis))
    }

    private companion object {
        const val EVENT_SET_EVENT_TO_APP = "SetEventToApp"
        const val EVENT_MOVE_TO_PURCHASE_PAGE = "moveToPurchasePage"
        const val EVENT_SIMPLE_EVENT_REQUEST_MANAGER = "SimpleEventRequestManager"
    }

    /**
     * Read by the getMediaCreateTime reply. While it is null, the current time is used.
     */
    private var sodaKuruMediaInfoProvider: SodaKuruMediaInfoProvider? = null

    fun setSodaKuruMediaInfoProvider(sodaKuruMediaInfoProvider: SodaKuruMediaInfoProvider) {
        this.sodaKuruMediaInfoProvider = sodaKuruMediaInfoProvider
    }
}
