/*
 * Supplies the Kuru engine with its per-session settings and collaborators: the active sticker and
 * filter, camera versus gallery state, display and preview sizes, and links to the event listener
 * and engine wrapper. It also holds small pieces of frame state, the texture timestamp and the
 * scale input texture id, as explicit getter and setter pairs.
 */
package com.linecorp.kuru

import android.graphics.Rect
import android.graphics.RectF

import com.linecorp.kale.android.camera.shooting.sticker.HumanModel
import com.linecorp.kale.android.camera.shooting.sticker.PreviewDrawInfo
import com.linecorp.kale.android.config.DeviceConfig
import com.linecorp.kale.android.filter.oasis.filter.utils.Size

import io.reactivex.subjects.PublishSubject

interface KuruEngineParam {
    val isScriptNodeEditable: Boolean

    fun getSpecialFilter(): EngineSticker
    /**
     * Pairs with getSpecialFilter; the special filter is held apart from engineSticker.
     */
    fun setSpecialFilter(specialFilter: EngineSticker)
    fun setScriptNodeEditable(value: Boolean)
    fun useGyroSensor(): Boolean
    fun useForceGyroSensor(): Boolean
    fun isUseFrontCamera(): Boolean
    fun getLutExternalPath(isGallery: Boolean): String
    fun isAlways(stickerItemId: Int): Boolean
    var engineSticker: EngineSticker
    val filterId: Int
    fun getDistortionStrength(isJawLong: Boolean): Float
    /**
     * A PublishSubject delivers only to subscribers present at emission, so a listener must
     * subscribe before a config change to see it.
     */
    val kuruConfigChanged: PublishSubject<*>
    val screenDisplaySize: Size
    val kuruEngineEventListener: KuruEngineEventListener
    val kuruEngineWrapper: KuruEngineWrapper
    val humanModel: HumanModel
    val mode: Mode
    val isDarkTheme: Boolean
    fun getTextureTimeStamp(): Long
    /**
     * Stores the frame timestamp that getTextureTimeStamp later returns.
     */
    fun setTextureTimeStamp(timestamp: Long)

    fun getScaleInputTextureID(): Int
    /**
     * Stores the texture id later returned by getScaleInputTextureID.
     */
    fun setScaleInputTextureID(id: Int)
    val previewDrawInfo: PreviewDrawInfo
    val manufacturer: DeviceConfig.Manufacture
    fun buildNormalizedRect(): RectF
    fun isHasMask(): Boolean
    fun getCollageRect(): Rect
}
