package unnamed

import android.graphics.Rect
import android.graphics.RectF
import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import com.linecorp.kale.android.camera.shooting.sticker.PreviewDrawInfo
import com.linecorp.kale.android.camera.shooting.sticker.StickerCategoryType
import com.linecorp.kale.android.config.DeviceConfig
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.kuru.EngineSticker
import com.linecorp.kuru.KuruEngineEventListener
import com.linecorp.kuru.KuruEngineParam
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.linecorp.kuru.Mode
import com.linecorp.kuru.utils.StopWatch
import com.linecorp.kuru.utils.convertToStickerCategoryType
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.fendezo.workbag.device.ManufacturerIdentifier
import io.reactivex.subjects.PublishSubject

/**
 * The photo editor's engine (ImageEditRenderer.engine): the engine parameters of the editor, as
 * SodaKuruEngineParam is the camera's, and the KuruEngineWrapper built on them. start and
 * configure push the mode and the image size into the engine's camera config.
 */
class EngineController(
    override val kuruEngineEventListener: KuruEngineEventListener,
    isDebug: Boolean,
) : KuruEngineParam {

    override var mode: Mode = Mode.IMAGE
        private set

    var useForceGyroSensor = false

    override var isScriptNodeEditable: Boolean = false
        private set // setScriptNodeEditable() below sets it

    override var engineSticker: EngineSticker = SodaSticker.NULL

    private var specialFilter: EngineSticker = SodaSticker.NULL

    var stickerCategoryType: StickerCategoryType = mode.convertToStickerCategoryType()

    /**
     * The render switches every frame starts from (ImageEditRenderer.applyRenderParam).
     */
    val baseRenderParam = KuruRenderChainWrapper.RenderParam()

    /**
     * Times the sticker pass of each frame.
     */
    val stickerTimer = StopWatch()

    private var scaleInputTextureID = 0
    private var textureTimeStamp = 0L

    override val filterId: Int = 0

    override val kuruConfigChanged: PublishSubject<Any> = PublishSubject.create()

    override val previewDrawInfo: PreviewDrawInfo = PreviewDrawInfo()

    private val collageRect = Rect()

    override val humanModel: HumanModel = HumanModel(true, this)

    override val kuruEngineWrapper: KuruEngineWrapper = KuruEngineWrapper(this, kuruEngineEventListener, isDebug)

    val engineWrapper: KuruEngineWrapper
        get() = kuruEngineWrapper

    /** The engine wrapper answers the face detector's calls (face count, vertex shapes). */
    val faceDetector: KuruEngineWrapper
        get() = kuruEngineWrapper

    /**
     * The engine wrapper as the target of property configs (set*PropertyConfigEx).
     */
    val propertyConfig: KuruEngineWrapper
        get() = kuruEngineWrapper

    /** The engine wrapper as the crop screen's helper (it holds the crop callback). */
    val cropHelper: KuruEngineWrapper
        get() = kuruEngineWrapper

    fun start(mode: Mode) {
        this.mode = mode
        stickerCategoryType = mode.convertToStickerCategoryType()
        kuruEngineWrapper.setCameraConfigEx(kuruEngineWrapper.cameraConfig, mode.kuruValue)
    }

    /**
     * Sizes the engine's camera config to the image (tracking size and rotation) in this mode.
     */
    fun configure(mode: Mode, width: Int, height: Int, rotation: Int) {
        this.mode = mode
        val config = kuruEngineWrapper.cameraConfig
        config.trackingImageWidth = width
        config.trackingImageHeight = height
        config.cameraRotation = rotation
        kuruEngineWrapper.setCameraConfigEx(config, mode.kuruValue)
    }

    fun release() {
        kuruConfigChanged.onComplete()
    }

    override fun getSpecialFilter(): EngineSticker = specialFilter

    override fun setSpecialFilter(specialFilter: EngineSticker) {
        this.specialFilter = specialFilter
    }

    override fun setScriptNodeEditable(value: Boolean) {
        isScriptNodeEditable = value
    }

    override fun useGyroSensor(): Boolean = false

    override fun useForceGyroSensor(): Boolean = useForceGyroSensor

    override fun isUseFrontCamera(): Boolean = kuruEngineWrapper.cameraConfig.isFaceFront

    override fun getLutExternalPath(isGallery: Boolean): String = ""

    override fun isAlways(stickerItemId: Int): Boolean {
        if (engineSticker.isNull()) return false
        return engineSticker.downloaded.isAlways(stickerItemId)
    }

    override fun getDistortionStrength(isJawLong: Boolean): Float =
        kuruEngineEventListener.getDistortionStrength(engineSticker, isJawLong)

    override val screenDisplaySize: Size
        get() = Size(DeviceUtils2.getMinDisplaySize(), DeviceUtils2.getScreenHeight())

    override val isDarkTheme: Boolean
        get() = false

    override fun getTextureTimeStamp(): Long = textureTimeStamp

    override fun setTextureTimeStamp(timestamp: Long) {
        textureTimeStamp = timestamp
    }

    override fun getScaleInputTextureID(): Int = scaleInputTextureID

    override fun setScaleInputTextureID(id: Int) {
        scaleInputTextureID = id
    }

    override val manufacturer: DeviceConfig.Manufacture
        get() = if (ManufacturerIdentifier.Samsung.match()) DeviceConfig.Manufacture.SAMSUNG else DeviceConfig.Manufacture.ETC

    override fun buildNormalizedRect(): RectF {
        val size = screenDisplaySize
        return RectF(
            collageRect.left.toFloat() / size.width,
            collageRect.top.toFloat() / size.height,
            collageRect.right.toFloat() / size.width,
            collageRect.bottom.toFloat() / size.height
        )
    }

    override fun isHasMask(): Boolean = false

    override fun getCollageRect(): Rect = collageRect
}
