/*
 * Describes one LUT colour filter: its id, its group, its LUT file paths, default and current
 * strength, and makeup LUT settings. It can also hold a sticker that turns it into a script
 * filter. The chainable setters fill it in. `resourceLocation`, fixed at construction, decides
 * whether `getLutPath` reads `lutFilterResType` or the stored front and back paths. When a sticker
 * is set, `setDefaultFilterPower` ignores the given values and takes the defaults from the
 * sticker's slider settings or filter metadata instead.
 */
package com.linecorp.sodacam.android.filter.model

import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.sodacam.android.kuru.script.ScriptType
import com.linecorp.sodacam.android.kuru.sticker.AssetStickerModel
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.style.model.VipType

import java.io.Serializable

open class LutFilterModel : Serializable, Cloneable {
    /**
     * Assigned only in the constructors. The no-argument constructor makes it LOCAL.
     */
    private val resourceLocation: StickerItem.ResourceLocation
    private var backLutPath: String? = null
    private var defaultFilterPowerBack = 0f
    private var defaultFilterPowerFront = 0f
    private var frontLutPath: String? = null
    var filterGroupId: Long = 0
        private set
    private var frontInGallery = false
    var filterGroupName: String? = null
        private set
    /**
     * Used as `id` only when no `lutFilterResType` is set.
     */
    private var _id: Int = 0
    var localStickerModel: SodaSticker? = null
        private set
    var lutFilterResType: LutFilterResType? = null
        private set
    private var startOfGroup = false
    private var lipLutPath: String? = ""

    /**
     * The strength currently applied. `isSameContent` compares it together with `id`.
     */
    @JvmField
    var filterPower = 0f

    constructor() {
        resourceLocation = StickerItem.ResourceLocation.LOCAL
    }

    constructor(id: Int, resourceLocation: StickerItem.ResourceLocation) {
        this._id = id
        this.resourceLocation = resourceLocation
    }

    fun setDefaultFilterPower(defaultFilterPower: Float): LutFilterModel {
        return setDefaultFilterPower(defaultFilterPower, defaultFilterPower)
    }

    /**
     * `Object.clone` copies fields shallowly, so the clone shares the same sticker and resource
     * type objects.
     */
    public override fun clone(): LutFilterModel {
        return super.clone() as LutFilterModel
    }

    /**
     * Script filters skip both arguments and read their defaults from the sticker.
     */
    fun setDefaultFilterPower(frontFilterPower: Float, backFilterPower: Float): LutFilterModel {
        if (scriptType === ScriptType.LUT_SCRIPT) {
            return initDefaultScriptFilterPower()
        }

        defaultFilterPowerFront = frontFilterPower
        defaultFilterPowerBack = backFilterPower
        return this
    }

    fun getDefaultFilterPower(isFrontCamera: Boolean): Float {
        return if (isFrontCamera) defaultFilterPowerFront else defaultFilterPowerBack
    }

    fun getFrontInGallery(): Boolean {
        return frontInGallery
    }

    /**
     * Example: a resource type with id 1044 makes `id` 1044 whatever `_id` holds.
     */
    val id: Int
        get() = lutFilterResType?.id ?: _id

    /**
     * For local filters an asset sticker has no LUT path, and any other local filter needs
     * `lutFilterResType` set or the `!!` throws. Remote filters return the path stored through the
     * setters.
     */
    fun getLutPath(isFront: Boolean): String? {
        if (resourceLocation.isLocal) {
            if (localStickerModel is AssetStickerModel) {
                return null
            }
            return lutFilterResType!!.getLutPath(isFront)
        }

        return if (isFront) frontLutPath else backLutPath
    }

    /**
     * Any attached sticker makes the filter a LUT script, whatever its contents.
     */
    val scriptType: ScriptType
        get() {
            if (localStickerModel == null) {
                return ScriptType.NONE
            }
            return ScriptType.LUT_SCRIPT
        }

    /**
     * SHUTTER_OFF is the fallback for non-VIP filters and for VIP stickers that are not asset
     * stickers.
     */
    val vipType: VipType
        get() = if (isVip && localStickerModel is AssetStickerModel) {
            (localStickerModel as AssetStickerModel).vipType
        } else {
            VipType.SHUTTER_OFF
        }

    /**
     * Gives true when there is no sticker, no downloaded sticker or no slider settings. Only a
     * present settings object can give false.
     */
    fun hasSlider(): Boolean {
        localStickerModel?.downloadedSticker?.sliderSettings?.let { return it.hasSlider() }
        return true
    }

    /**
     * With slider settings, only the first slider is read. Its 0–100 camera defaults become
     * fractions, so 80 becomes 0.8. A settings object without a slider sets both defaults to 0 and
     * leaves `frontInGallery` unchanged. With no slider settings, both the sticker and its
     * downloaded sticker must be non-null or the `!!` below throws.
     */
    fun initDefaultScriptFilterPower(): LutFilterModel {
        localStickerModel?.downloadedSticker?.sliderSettings?.let { sliderSettings ->
            if (sliderSettings.hasSlider()) {
                // `hasSlider()` being true is taken to mean index 0 exists.
                val slider = sliderSettings.getSlider(0)!!

                defaultFilterPowerFront = slider.getCameraDefaultValue(true) / 100.0f

                defaultFilterPowerBack = slider.getCameraDefaultValue(false) / 100.0f

                frontInGallery = slider.isUseFrontInGallery

            } else {
                defaultFilterPowerFront = 0f
                defaultFilterPowerBack = 0f
            }

            return this
        }
        // Without slider settings, the intensity comes from the special filter metadata.
        defaultFilterPowerFront =
            Math.round(localStickerModel!!.downloadedSticker!!.specialFilterMetaData.filterIntensity.front * 10f) * 0.001f
        // Both sides are scaled the same way: the value times 10, rounded, then times 0.001. So
        // 72.34 becomes 723 and then 0.723.
        defaultFilterPowerBack =
            Math.round(localStickerModel!!.downloadedSticker!!.specialFilterMetaData.filterIntensity.back * 10f) * 0.001f

        frontInGallery = localStickerModel!!.downloadedSticker!!.specialFilterMetaData.filterIntensity.frontInGallery

        return this
    }

    val isRemote: Boolean
        get() = resourceLocation == StickerItem.ResourceLocation.REMOTE

    /**
     * Exact float equality on `filterPower`. Paths, group and defaults are not compared.
     */
    fun isSameContent(other: LutFilterModel): Boolean {
        return id == other.id && filterPower == other.filterPower
    }

    val isScript: Boolean
        get() = scriptType == ScriptType.LUT_SCRIPT

    /**
     * Without a sticker a filter is never VIP.
     */
    val isVip: Boolean
        get() = if (localStickerModel != null) localStickerModel!!.extension.vipContent else false

    fun setBackLutPath(lutPath: String?): LutFilterModel {
        this.backLutPath = lutPath
        return this
    }

    fun setFilterGroupId(filterGroupId: Long): LutFilterModel {
        this.filterGroupId = filterGroupId
        return this
    }

    fun setFilterGroupName(filterGroupName: String?): LutFilterModel {
        this.filterGroupName = filterGroupName
        return this
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    fun setFrontInGallery(frontInGallery: Boolean) {
        this.frontInGallery = frontInGallery
    }

    fun setFrontLutPath(lutPath: String?): LutFilterModel {
        this.frontLutPath = lutPath
        return this
    }

    val isStartOfGroup: Boolean
        get() = startOfGroup

    fun setStartOfGroup(startOfGroup: Boolean): LutFilterModel {
        this.startOfGroup = startOfGroup
        return this
    }

    fun setLipLutPath(lipLutPath: String?): LutFilterModel {
        this.lipLutPath = lipLutPath
        return this
    }

    // The filter's makeup.json lip strength and blush LUT (SodaFilterListModel.populateMakeup sets them with the lip path).
    private var lipLutPower = 0f
    /**
     * Like `lipLutPath`, it starts as an empty string rather than null.
     */
    private var cheekLutPath: String? = ""
    private var cheekPower = 0f

    fun setLipLutPower(lipLutPower: Float): LutFilterModel {
        this.lipLutPower = lipLutPower
        return this
    }

    fun setCheekLutPath(cheekLutPath: String?): LutFilterModel {
        this.cheekLutPath = cheekLutPath
        return this
    }

    fun setCheekPower(cheekPower: Float): LutFilterModel {
        this.cheekPower = cheekPower
        return this
    }

    /**
     * Open, so subclasses can hook into attaching a sticker.
     */
    open fun setLocalStickerModel(localStickerModel: SodaSticker?): LutFilterModel {
        this.localStickerModel = localStickerModel
        return this
    }

    fun setLutFilterResType(lutFilterResType: LutFilterResType?): LutFilterModel {
        this.lutFilterResType = lutFilterResType
        return this
    }
}
