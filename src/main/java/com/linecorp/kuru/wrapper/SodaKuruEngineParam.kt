/*
 * Supplies engine parameters for one mode and event listener. It holds mutable texture, sticker,
 * filter and editability state, derives screen size and a normalized collage rectangle, and
 * forwards distortion lookups to the listener. Construction requires the listener to be a
 * SodaKuruEngineEventListener: its viewport rect becomes the collage rect, and then a
 * KuruEngineWrapper is built over this object. Gyro use, dark theme, mask and external LUT path
 * are fixed answers.
 */
package com.linecorp.kuru.wrapper

import android.graphics.Rect
import android.graphics.RectF

import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import com.linecorp.kale.android.camera.shooting.sticker.PreviewDrawInfo
import com.linecorp.kale.android.config.DeviceConfig
import com.linecorp.kale.android.filter.oasis.filter.utils.Size
import com.linecorp.kuru.EngineSticker
import com.linecorp.kuru.KuruEngineEventListener
import com.linecorp.kuru.KuruEngineParam
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.Mode
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.fendezo.workbag.device.ManufacturerIdentifier

import io.reactivex.subjects.PublishSubject

import unnamed.DeviceUtils2

class SodaKuruEngineParam(
    override val mode: Mode,
    override val kuruEngineEventListener: KuruEngineEventListener,
) : KuruEngineParam {
    override var isScriptNodeEditable: Boolean = false
        private set
    /**
     * Both stay 0 until the matching setter is called.
     */
    private var scaleInputTextureID: Int = 0
    private var textureTimeStamp: Long = 0

    override fun setScriptNodeEditable(value: Boolean) {
        isScriptNodeEditable = value
    }

    override fun getScaleInputTextureID(): Int = scaleInputTextureID

    override fun setScaleInputTextureID(id: Int) {
        scaleInputTextureID = id
    }

    override fun getTextureTimeStamp(): Long = textureTimeStamp

    override fun setTextureTimeStamp(timestamp: Long) {
        textureTimeStamp = timestamp
    }
    /**
     * Starts at the id of SodaFilterListModel.NULL. setFilterId changes it, and filterId reports
     * it.
     */
    private var currentFilterId: Int = SodaFilterListModel.NULL.id

    override val humanModel: HumanModel = HumanModel(true, this)

    /**
     * Starts as SodaSticker.NULL. isAlways and getDistortionStrength read whatever sticker is
     * current when they are called.
     */
    override var engineSticker: EngineSticker = SodaSticker.NULL

    private var specialFilter: EngineSticker = SodaSticker.NULL

    override fun getSpecialFilter(): EngineSticker = specialFilter

    override fun setSpecialFilter(specialFilter: EngineSticker) {
        this.specialFilter = specialFilter
    }

    /**
     * Recomputed on every access. Width comes from the minimum display size and height from the
     * screen height.
     */
    override val screenDisplaySize: Size
        get() {
            return Size(
                DeviceUtils2.getMinDisplaySize(),
                DeviceUtils2.getScreenHeight()
            )
        }

    /**
     * Created per instance. Nothing in this class emits on it.
     */
    override val kuruConfigChanged: PublishSubject<Any> = PublishSubject.create()

    override val previewDrawInfo: PreviewDrawInfo = PreviewDrawInfo()

    private val collageRect: Rect

    override fun getCollageRect(): Rect = collageRect

    override val kuruEngineWrapper: KuruEngineWrapper

    /**
     * Runs after the property initializers above it, including humanModel, which already receives
     * this. collageRect and kuruEngineWrapper are vals, so each must be assigned exactly once
     * here.
     */
    init {
        // The as cast throws ClassCastException for any other listener type. collageRect keeps the
        // Rect returned at construction and never re-reads it.
        val viewportRect = (kuruEngineEventListener as SodaKuruEngineEventListener).viewportRect
        collageRect = viewportRect

        kuruEngineWrapper = KuruEngineWrapper(
            this,
            kuruEngineEventListener,
            false
        )
    }

    /**
     * Divides each edge by screen size. For example, collage (0,100,1080,1500) on a 1080x2000
     * screen gives (0, 0.05, 1, 0.75). A zero width or height yields infinity or NaN rather than
     * an exception.
     */
    override fun buildNormalizedRect(): RectF {
        // Reading the getter once keeps width and height from the same Size.
        val screenDisplaySize = screenDisplaySize
        return RectF(
            (collageRect.left).toFloat()/screenDisplaySize.width,
            (collageRect.top).toFloat()/screenDisplaySize.height,
            (collageRect.right).toFloat()/screenDisplaySize.width,
            (collageRect.bottom).toFloat()/screenDisplaySize.height
        )
    }

    override fun getDistortionStrength(isJawLong: Boolean): Float {
        return kuruEngineEventListener.getDistortionStrength(engineSticker, isJawLong)
    }

    /**
     * This method and the two gyro methods below ignore state and return fixed values.
     */
    override fun getLutExternalPath(isGallery: Boolean): String {
        return ""
    }

    override fun useForceGyroSensor(): Boolean {
        return false
    }

    override fun useGyroSensor(): Boolean {
        return false
    }

    /**
     * Evaluated on each access: the manufacturer check decides between SAMSUNG and ETC.
     */
    override val manufacturer: DeviceConfig.Manufacture
        get() {
            return if (ManufacturerIdentifier.Samsung.match()) {
                DeviceConfig.Manufacture.SAMSUNG
            } else {
                DeviceConfig.Manufacture.ETC
            }
        }

    override fun isAlways(stickerItemId: Int): Boolean {
        // The NULL sticker short-circuits to false before downloaded is touched.
        if (engineSticker.isNull()) return false
        return engineSticker.downloaded.isAlways(stickerItemId)
    }

    override val isDarkTheme: Boolean
        get() = false

    override fun isHasMask(): Boolean = false

    override fun isUseFrontCamera(): Boolean {
            // Reads from the wrapper built in init.
            return kuruEngineWrapper.cameraConfig.isFaceFront
        }

    /**
     * Not an interface override, so only callers holding this concrete type can change the filter
     * id.
     */
    fun setFilterId(id: Int) {
        currentFilterId = id
    }

    override val filterId: Int
        get() = currentFilterId
}
