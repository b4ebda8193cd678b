/*
 * Wraps one style from the server list, or the "Original" entry when no server item is given,
 * together with its stored status record and the sticker bound to it. Five slider positions
 * (filter, makeup, kirakira, effect, free) are kept as Long fields in hundredths of an intensity.
 * They are reset from the sticker's slider defaults whenever a sticker is bound. Per-quality-mode
 * intensities are read from and written to the StyleSettings singleton under the style id, with
 * the slider default times 0.01 passed as the fallback. Status setters change the shared
 * StyleStatusInfo in place and then post a DAO update to DatabaseHolder, so readers see the new
 * value before it is written.
 */
package unnamed

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.StickerSliderSettings
import com.linecorp.kale.android.camera.shooting.sticker.Type
import com.linecorp.kale.android.camera.shooting.sticker.getNonNullValuesByType
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.database.DatabaseHolder
import com.linecorp.sodacam.android.database.entity.NewMarkStatus
import com.linecorp.sodacam.android.database.entity.ReadyStatus
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.kuru.style.StickerItemHelper
import com.linecorp.sodacam.android.style.model.MissionType
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.style.model.VipType
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.linecorp.sodacam.android.style.response.StyleResponseItem
import com.linecorp.sodacam.android.utils.PlatformUtils
import com.fendezo.soda.android.R
import com.fendezo.workbag.locale.CustomLocale
import java.util.Locale
import kotlin.Pair
import com.linecorp.sodacam.android.utils.StringUtils2

/**
 * A Cloneable model for one style row; clone gives a new model with its own status copy but the
 * same sticker object.
 */
class StyleStickerModel() : Cloneable {
    /**
     * Set only through bindSticker; every slider default and tooltip lookup reads through it, and
     * each one yields its zero or null fallback while it is null.
     */
    private var sticker: SodaSticker? = null
    /**
     * Slider positions in hundredths: updateAllValues stores intensity times 100, and
     * getFreeValuesScaled turns them back (70 becomes 0.7).
     */
    private var filterValue = 0L
    private var makeupValue = 0L
    private var kirakiraValue = 0L
    private var effectValue = 0L
    private var freeValue = 0L

    /**
     * Used only by updateStyleRevision for element lookups; the status record goes through
     * DatabaseHolder instead.
     */
    private val database = AppDatabaseProvider.getDatabase()

    /**
     * Stays -1 until setSlotIndex is called.
     */
    private var itemIndex = -1
    private var styleItem: StyleResponseItem? = null
    private var styleInfo: StyleStatusInfo? = null
    private var missionInfo: MissionData? = null
    /**
     * Taken once from the server item's extension at construction and not refreshed afterwards.
     */
    private var extensionProcessed = false
    private var baseUrl: String? = null

    /**
     * Builds a default status (ReadyStatus.none, new mark NotShown, zero dates) from the item's id
     * and updated time, so both must be non-null or the !! throws. A passed styleInfo then
     * replaces that default. styleItem is assigned first because hasMission reads it.
     */
    constructor(styleResponseItem: StyleResponseItem, styleInfo: StyleStatusInfo?, baseUrl: String?) : this() {
        this.styleItem = styleResponseItem
        this.styleInfo = StyleStatusInfo(
            styleResponseItem.id!!,
            ReadyStatus.none,
            styleResponseItem.updated!!,
            NewMarkStatus.NotShown,
            0L,
            0L,
            usedDateByClick = 0L,
        )

        if (styleInfo != null) {
            this.styleInfo = styleInfo
        }

        // Mission data is built only for styles whose mission is not NONE; missing URLs become
        // empty and the external flag becomes false.
        if (hasMission()) {
            missionInfo = MissionData(
                styleResponseItem.extension?.missionUrl ?: "",
                styleResponseItem.extension?.missionUrlExternal ?: false,
            )
        }

        this.extensionProcessed = styleResponseItem.extension?.packageFileExtProcessed ?: false
        this.baseUrl = baseUrl
    }

    /**
     * For the Original entry the id falls back to 0, so the tag is the folder path ending in
     * /style/0.
     */
    fun getStyleIdTag(): String =
        pathFor(this.styleItem?.id ?: 0L)

    // FREE, KIRAKIRA, CUSTOM and EFFECT share the generic slider lookup
    private fun sliderValueByType(type: String, firstGallery: Boolean): Long {
        // Returns slider defaults, not the stored positions. "CUSTOM" goes to the shared lookup,
        // which also accepts a FREE slider. "ETC" and unknown types give 0 here, unlike
        // featureValueByQuality.
        return when (type) {
            "MAKEUP" -> getMakeupDefaultValue(firstGallery)
            "FREE",
            "KIRAKIRA",
            "CUSTOM",
            "EFFECT" -> getSliderDefaultValue(type, firstGallery)
            "FILTER" -> getFilterDefaultValue(firstGallery)
            else -> 0L
        }
    }

    /**
     * The style slider reports the EFFECT position.
     */
    fun getStyleSliderValue(): Long = effectValue
    fun getFilterSliderValue(): Long = filterValue
    fun getMakeupSliderValue(): Long = makeupValue
    fun getKirakiraSliderValue(): Long = kirakiraValue
    fun getFreeSliderValue(): Long = freeValue

    /**
     * value * 10 * 0.001 is value / 100, so a stored 55 becomes 0.55. Types without a field (ETC,
     * unknown) map to 0.
     */
    fun getFreeValuesScaled(types: List<String>): List<Float> {
        return types.map { type ->
            val value = getValueByType(type)
            value * 10.0f * 0.001f
        }
    }

    /**
     * Reads only the server's vipContent flag; lock state also depends on the premium check in
     * needsUnlock.
     */
    fun isFavoriteWithNoEffects(): Boolean = styleItem?.vipContent == true

    /**
     * The EFFECT slider default, scaled by 0.01 (80 becomes 0.8), is handed to StyleSettings as
     * the default value for this quality mode and style id.
     */
    fun getEffectIntensity(qualityMode: QualityMode, firstAppStart: Boolean): Float {
        return StyleSettings.getInstance().getEffectValue(
            qualityMode,
            getStyleId().toString(),
            getSliderDefaultValue("EFFECT", firstAppStart) * 0.01f,
        )
    }

    /**
     * Each intensity is multiplied by 100 and truncated by toLong, so 0.557 becomes 55. This
     * overwrites any position set through the setters.
     */
    fun updateAllValues(qualityMode: QualityMode, firstAppStart: Boolean) {
        effectValue = (getEffectIntensity(qualityMode, firstAppStart) * 100f).toLong()
        filterValue = (getFilterIntensity(qualityMode, firstAppStart) * 100f).toLong()
        freeValue = (getFreeIntensity(qualityMode, firstAppStart) * 100f).toLong()
        kirakiraValue = (getKirakiraIntensity(qualityMode, firstAppStart) * 100f).toLong()
        makeupValue = (getMakeupIntensity(qualityMode, firstAppStart) * 100f).toLong()
    }

    /**
     * ETC has no Long field, so this value appears only through featureValueByQuality and is never
     * cached in this model.
     */
    fun getEtcIntensity(qualityMode: QualityMode, firstAppStart: Boolean): Float {
        return StyleSettings.getInstance().getEarAndNoseValue(
            qualityMode,
            getStyleId().toString(),
            getSliderDefaultValue("ETC", firstAppStart) * 0.01f,
        )
    }

    /**
     * Writes only to StyleSettings; effectValue keeps its old number until updateAllValues runs
     * again.
     */
    fun setEffectLevel(qualityMode: QualityMode, value: Float) {
        StyleSettings.getInstance().putEffectValue(qualityMode, getStyleId().toString(), value)
    }

    /**
     * The fallback comes from getFilterDefaultValue, which also covers UGC filters and the special
     * filter metadata.
     */
    fun getFilterIntensity(qualityMode: QualityMode, firstAppStart: Boolean): Float {
        return StyleSettings.getInstance().getFilterValue(
            qualityMode,
            getStyleId().toString(),
            getFilterDefaultValue(firstAppStart) * 0.01f,
        )
    }

    fun setEtcLevel(qualityMode: QualityMode, value: Float) {
        StyleSettings.getInstance().putEarAndNoseValue(qualityMode, getStyleId().toString(), value)
    }

    /**
     * FREE is looked up with the FREE/CUSTOM match, so a sticker with only a CUSTOM slider still
     * supplies this default.
     */
    fun getFreeIntensity(qualityMode: QualityMode, firstAppStart: Boolean): Float {
        return StyleSettings.getInstance().getFreeValue(
            qualityMode,
            getStyleId().toString(),
            getSliderDefaultValue("FREE", firstAppStart) * 0.01f,
        )
    }

    fun setFilterLevel(qualityMode: QualityMode, value: Float) {
        StyleSettings.getInstance().putFilterValue(qualityMode, getStyleId().toString(), value)
    }

    fun getKirakiraIntensity(qualityMode: QualityMode, firstAppStart: Boolean): Float {
        return StyleSettings.getInstance().getKiraKiraValue(
            qualityMode,
            getStyleId().toString(),
            getSliderDefaultValue("KIRAKIRA", firstAppStart) * 0.01f,
        )
    }

    fun setFreeLevel(qualityMode: QualityMode, value: Float) {
        StyleSettings.getInstance().putFreeValue(qualityMode, getStyleId().toString(), value)
    }

    /**
     * The controller's left slider describes the primary (index 0) slot; it is null without a
     * sticker or controller.
     */
    fun getLeftSliderInfo(): DownloadedSticker.ControllerInfo.ActiveSliderInfo? =
        sticker?.downloadedSticker?.sliders?.controller?.left

    fun setKirakiraLevel(qualityMode: QualityMode, value: Float) {
        StyleSettings.getInstance().putKiraKiraValue(qualityMode, getStyleId().toString(), value)
    }

    /**
     * The slot type comes first from slider settings index 0, then from the controller's left
     * slider, and is FILTER when neither exists. The result is that type's default, not the stored
     * position.
     */
    fun getPrimarySliderValue(firstGallery: Boolean): Long {
        val info = getLeftSliderInfo()
        val type = sticker?.downloadedSticker?.sliderSettings?.getSlider(0)?.type
            ?: info?.type
            ?: "FILTER"
        return sliderValueByType(type, firstGallery)
    }

    fun setMakeupLevel(qualityMode: QualityMode, value: Float) {
        StyleSettings.getInstance().putMakeupValue(qualityMode, getStyleId().toString(), value)
    }

    /**
     * Resolves the type the same way as getPrimarySliderValue but returns the in-memory position
     * for it.
     */
    fun getPrimaryStoredValue(): Long {
        val info = getLeftSliderInfo()
        val type = sticker?.downloadedSticker?.sliderSettings?.getSlider(0)?.type
            ?: info?.type
            ?: "FILTER"
        return getValueByType(type)
    }

    /**
     * The Original entry (id 0) reports no sound; for a server item a null sound flag makes the !!
     * throw.
     */
    fun hasSound(): Boolean {
        if (getStyleId() == 0L) {
            return false
        }
        val item = styleItem ?: return false
        return item.sound!!
    }

    /**
     * The resource string is passed as the fallback label used when the resolved type is not one
     * of the known slider types.
     */
    fun getFilterSliderLabel(): Pair<String?, Boolean> {
        val info = getLeftSliderInfo()
        val context = SodaApplication.getContext()
        val defaultLabel = context.getString(R.string.camera_slide_filter)
        return sliderLabel(info, defaultLabel, true)
    }

    /** Hears each sticker bound to this model (a StyleItem's copy hands it back to its item). */
    var onStickerBound: ((SodaSticker?) -> Unit)? = null

    /**
     * The listener fires before the defaults are recomputed. All five positions are then reset to
     * camera defaults with firstGallery true, which discards earlier values; clone copies its
     * values back after this call.
     */
    fun bindSticker(sticker: SodaSticker?) {
        this.sticker = sticker
        onStickerBound?.invoke(sticker)
        this.filterValue = getFilterDefaultValue(true)
        this.makeupValue = getMakeupDefaultValue(true)
        this.kirakiraValue = getSliderDefaultValue("KIRAKIRA", true)
        this.effectValue = getSliderDefaultValue("EFFECT", true)
        this.freeValue = getSliderDefaultValue("FREE", true)
    }

    /**
     * Resolves slot 0 the same way as getPrimarySliderValue but returns the per-quality-mode
     * intensity, including ETC.
     */
    fun getSliderIntensity(qualityMode: QualityMode, firstGallery: Boolean): Float {
        val info = getLeftSliderInfo()
        val type = getSliderSettings()?.getSlider(0)?.type
            ?: info?.type
            ?: "FILTER"
        return featureValueByQuality(qualityMode, firstGallery, type)
    }

    /**
     * In-memory only; nothing is persisted and StyleSettings is not touched.
     */
    fun setEffectValue(value: Long) {
        this.effectValue = value
    }

    fun setFilterValue(value: Long) {
        this.filterValue = value
    }

    fun getStyleIdTagFor(): String = getStyleIdTag()

    fun setFreeValue(value: Long) {
        this.freeValue = value
    }

    /**
     * The makeup fallback can come from a locale-matched default; see getMakeupDefaultValue.
     */
    fun getMakeupIntensity(qualityMode: QualityMode, firstAppStart: Boolean): Float {
        return StyleSettings.getInstance().getMakeupValue(
            qualityMode,
            getStyleId().toString(),
            getMakeupDefaultValue(firstAppStart) * 0.01f,
        )
    }

    fun setKirakiraValue(value: Long) {
        this.kirakiraValue = value
    }

    fun getMissionInfo(): MissionData? = missionInfo

    fun setMakeupValue(value: Long) {
        this.makeupValue = value
    }

    fun getMission(): MissionType = styleItem?.mission ?: MissionType.NONE

    /**
     * Writes only when the list differs by equality from the stored one. With no status record
     * nothing is written, even though the comparison against null passes.
     */
    fun updateMissingAssets(missingAssetIds: List<String>) {
        if (styleInfo?.missingAssetIds != missingAssetIds) {
            val info = styleInfo
            if (info != null) {
                info.missingAssetIds = missingAssetIds
                DatabaseHolder.INSTANCE.post {
                    DatabaseHolder.INSTANCE.database.styleStatusDao.update(info)
                }
            }
        }
    }

    fun getLabel(): String =
        if (isOriginal()) "Original"
        else "" + styleItem?.name

    /**
     * For style 12 in category 5 this gives "SID:12,STC:5"; with no category or a null id it gives
     * "SID:12".
     */
    fun buildSidTag(category: StyleCategoryItem?): String {
        val sid = getStyleId()
        val catId = category?.id
        val catPart = if (catId != null) (",STC:" + catId.toLong()) else ""
        return "SID:$sid$catPart"
    }

    fun setSlotIndex(index: Int) {
        this.itemIndex = index
    }

    fun isExtensionProcessed(): Boolean = extensionProcessed

    fun setStyleInfo(info: StyleStatusInfo?) {
        this.styleInfo = info
    }

    /**
     * The key ends with the updated time, an underscore and the id, so updated 100 and id 7 end in
     * "100_7"; a new publish time gives a new key.
     */
    fun buildSodaKey(): String {
        val updated = styleItem?.updated
        val id = styleItem?.id
        return "<KEY_PREFIX>${updated}_${id}"
    }

    /**
     * True for AUTO-download styles whose status is neither ready nor Deleted. isReady also counts
     * mission styles, so a mission style is never auto-only.
     */
    fun isAutoOnly(): Boolean {
        return this.isAutoMode() && !this.isReady() && !this.isPending()
    }

    fun getRightSliderInfo(): DownloadedSticker.ControllerInfo.ActiveSliderInfo? =
        sticker?.downloadedSticker?.sliders?.controller?.right

    /**
     * True only while newmarkEndDate lies in the future and the click date is 0; any nonzero click
     * date, such as one set by setUpdateTime, hides the mark. With no status record the click
     * check is skipped and the result is true.
     */
    fun isNew(): Boolean {
        val now = System.currentTimeMillis()
        if (styleItem?.newmarkEndDate == null) {
            return false
        }
        val endTime = styleItem?.newmarkEndDate!!
        if (endTime > now) {
            if (styleInfo?.usedDateByClick != null) {
                val info = styleInfo ?: return false
                val checkedTime = info.usedDateByClick
                if (checkedTime == null || checkedTime != 0L) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Slot 1 resolves from slider settings index 1, then the controller's right slider, and
     * defaults to MAKEUP.
     */
    fun getSecondarySliderValue(firstGallery: Boolean): Long {
        val info = getRightSliderInfo()
        val type = sticker?.downloadedSticker?.sliderSettings?.getSlider(1)?.type
            ?: info?.type
            ?: "MAKEUP"
        return sliderValueByType(type, firstGallery)
    }

    /** Whether the style lets the distortion features act on it (its adjustable-distortion flag). */
    fun isFeatureEnabled(): Boolean {
        val item = styleItem
        return item?.adjustableDistortion == true
    }

    /**
     * Each call wraps this same model in a new StyleItem for the given category.
     */
    fun newCategoryPresenter(category: StyleCategoryItem): StyleItem =
        StyleItem(this, category)

    /**
     * Same type resolution as getSecondarySliderValue, returning the stored position.
     */
    fun getSecondaryStoredValue(): Long {
        val info = getRightSliderInfo()
        val type = sticker?.downloadedSticker?.sliderSettings?.getSlider(1)?.type
            ?: info?.type
            ?: "MAKEUP"
        return getValueByType(type)
    }

    /**
     * Flips the favorite flag and stamps favoriteAddDate with time when it turns on, or 0 when it
     * turns off. The new state is returned at once, while the database write runs later. Without a
     * status record nothing changes and false is returned.
     */
    fun toggleFavorite(time: Long): Boolean {
        val info = styleInfo ?: return false
        info.isFavorite = !info.isFavorite
        info.favoriteAddDate = if (!info.isFavorite) 0L else time
        DatabaseHolder.INSTANCE.post {
            DatabaseHolder.INSTANCE.database.styleStatusDao.update(info)
        }
        return info.isFavorite
    }

    fun getMakeupSliderLabel(): Pair<String?, Boolean> {
        val info = getRightSliderInfo()
        val context = SodaApplication.getContext()
        val defaultLabel = context.getString(R.string.camera_slide_makeup)
        return sliderLabel(info, defaultLabel, false)
    }

    /**
     * Slot 1 version of getSliderIntensity, with MAKEUP as the last fallback type.
     */
    fun getSecondaryIntensity(qualityMode: QualityMode, firstGallery: Boolean): Float {
        val info = getRightSliderInfo()
        val type = getSliderSettings()?.getSlider(1)?.type
            ?: info?.type
            ?: "MAKEUP"
        return featureValueByQuality(qualityMode, firstGallery, type)
    }

    /**
     * clone copies this flag into the sticker's extension before rebinding.
     */
    fun setPreviewFlag(processed: Boolean) {
        val info = styleInfo
        if (info == null) return
        info.fileExtProcessed = processed
        DatabaseHolder.INSTANCE.post {
            DatabaseHolder.INSTANCE.database.styleStatusDao.update(info)
        }
    }

    fun getSliderSettings(): StickerSliderSettings? =
        sticker?.downloadedSticker?.sliderSettings

    fun getContentType(): SodaStickerContentType =
        styleItem?.contentType ?: SodaStickerContentType.SODA_STYLE

    /**
     * isReady, isDownloading and the other status checks see the new value at once; the database
     * copy follows when the posted task runs.
     */
    fun setReadyStatus(readyStatus: ReadyStatus) {
        val info = styleInfo
        if (info == null) return
        info.readyStatus = readyStatus
        DatabaseHolder.INSTANCE.post {
            DatabaseHolder.INSTANCE.database.styleStatusDao.update(info)
        }
    }

    fun getSticker(): SodaSticker? = sticker

    /**
     * The Original entry returns 0, so its StyleSettings values are stored under the key "0".
     */
    fun getStyleId(): Long = styleItem?.id ?: 0L

    /** The style's files are on the device: its stored status is Ready. */
    val isDownloaded: Boolean
        get() = styleInfo?.readyStatus === ReadyStatus.ready

    /** The folder the style's files unpack to (its download's local path, pathFor). */
    val folderPath: String
        get() = pathFor(getStyleId())

    /**
     * Sets usedDate to the given value now; the posted task then gives every asset listed in the
     * style's JSON file the same usedDate. Asset ids with no element row are skipped, and nothing
     * is done for assets when there is no JSON file. The status row is updated last in the same
     * task.
     */
    fun updateStyleRevision(version: Long) {
        val info = styleInfo
        if (info == null) return
        info.usedDate = version

        DatabaseHolder.INSTANCE.post {
            // The style's assets share its last-used date
            val jsonFile = StickerItemHelper.getJsonFile(this)
            if (jsonFile != null) {
                val assets = StickerItemHelper.extractAssetIds(jsonFile).map { assetId ->
                    database.elementDao().findByAssetId(assetId)
                }
                for (asset in assets) {
                    if (asset != null) {
                        asset.usedDate = version
                        database.elementDao().update(asset)
                    }
                }
            }
            DatabaseHolder.INSTANCE.database.styleStatusDao.update(info)
        }
    }

    fun getSlotIndex(): Int = itemIndex

    /**
     * The Original entry is not copied: a fresh Original comes from StyleManager. Otherwise the
     * new model shares the item, the base URL and the sticker, with a copy() of the status.
     */
    public override fun clone(): StyleStickerModel {
        if (isOriginal()) {
            return StyleManager.createOriginal()
        }
        // Safe to force here because isOriginal means styleItem is null and was handled above.
        val item = styleItem!!
        val info = styleInfo?.copy()
        val other = StyleStickerModel(item, info, baseUrl)
        // This writes into the sticker object that both models share, so the original model's
        // sticker changes too.
        sticker?.let { s ->
            val ext = s.extension
            ext.packageFileExtProcessed = styleInfo?.fileExtProcessed ?: false
        }
        // The new model has no onStickerBound listener yet, so no callback runs. Binding resets
        // its positions to defaults, so this model's positions are copied only afterwards.
        other.bindSticker(sticker)
        other.filterValue = this.filterValue
        other.makeupValue = this.makeupValue
        other.effectValue = this.effectValue
        other.kirakiraValue = this.kirakiraValue
        other.freeValue = this.freeValue
        return other
    }

    fun getStyleInfo(): StyleStatusInfo? = styleInfo

    /**
     * The server item this model was built from; null for the "Original" entry.
     */
    fun getStyleItem(): StyleResponseItem? = styleItem

    /** The CDN prefix the style's files and thumbnails are read from. */
    fun getBaseUrl(): String? = baseUrl

    /**
     * A nonzero time makes isNew return false from then on.
     */
    fun setUpdateTime(time: Long) {
        val info = styleInfo
        if (info == null) return
        info.usedDateByClick = time
        DatabaseHolder.INSTANCE.post {
            DatabaseHolder.INSTANCE.database.styleStatusDao.update(info)
        }
    }

    /**
     * The Original entry has no description; a missing subName gives an empty string.
     */
    fun getDescription(): String =
        if (isOriginal()) ""
        else "" + (styleItem?.subName ?: "")

    /**
     * Spaces and zero-width spaces are stripped before parsing, so " #FF 0000" parses as
     * "#FF0000". An unparseable value or an empty color falls back to the light gray resource.
     */
    fun getBackgroundColor(): Int {
        val item = styleItem
        if (StringUtils2.isNotEmpty(item?.thumbnailColor)) {
            return try {
                val clean = styleItem?.thumbnailColor?.replace(" ", "")?.replace("\u200b", "")
                Color.parseColor(clean)
            } catch (e: Exception) {
                ContextCompat.getColor(
                    SodaApplication.getContext(),
                    R.color.light_gray,
                )
            }
        }
        return ContextCompat.getColor(SodaApplication.getContext(), R.color.light_gray)
    }

    /**
     * The count is stored in the status record's version field.
     */
    fun setCount(count: Long) {
        val info = styleInfo
        if (info == null) return
        info.version = count
        DatabaseHolder.INSTANCE.post {
            DatabaseHolder.INSTANCE.database.styleStatusDao.update(info)
        }
    }

    fun getVipType(): VipType = styleItem?.vipType ?: VipType.SHUTTER_OFF

    /**
     * Items are checked in order, and the first whose position is EDIT, CAMERA or ANY supplies the
     * text. Other positions are skipped, and null is returned when none match or there is no
     * sticker. A null text on the chosen item makes the !! throw.
     */
    fun getTooltip(pressed: Boolean): String? {
        val sliderTooltips = sticker?.downloadedSticker?.customizedTooltips ?: return null
        val items = sliderTooltips.getNonNullValuesByType(pressed)
        for (item in items) {
            when (item.position) {
                Type.EDIT -> return if (pressed) item.text!! else item.text!!
                Type.CAMERA -> return item.text!!
                Type.ANY -> return item.text!!
                else -> Unit
            }
        }
        return null
    }

    /**
     * Checks StyleSettings for a stored effect value for this mode and style id; defaults are not
     * considered.
     */
    fun hasSupport(qualityMode: QualityMode): Boolean {
        return StyleSettings.getInstance().hasEffectValue(
            qualityMode,
            getStyleId().toString(),
        )
    }

    /**
     * Also true when no sticker is bound.
     */
    fun isLensBeautyOff(): Boolean = sticker?.hasLensBeauty != true

    /**
     * False when there is no status record or the list is null.
     */
    fun hasMissingAssets(): Boolean {
        val missing = styleInfo?.missingAssetIds ?: return false
        return missing.isNotEmpty()
    }

    /**
     * True unless the bound sticker has lens beauty or sticker distortion; with no sticker it is
     * true.
     */
    fun isNoEffects(): Boolean {
        val noLensBeauty = sticker?.hasLensBeauty == true
        val noStickerDistort = sticker?.hasStickerDistortion == true
        return !noLensBeauty && !noStickerDistort
    }

    /**
     * Lookup order: a FILTER slider in slider settings gives its camera default; otherwise a UGC
     * filter gives 70; otherwise the special filter's front intensity; otherwise 0.
     */
    fun getFilterDefaultValue(firstGallery: Boolean? = null): Long {
        val settings = getSliderSettings()
        if (settings != null) {
            val sliders = settings.sliders
            if (sliders != null) {
                val slider = sliders.firstOrNull { s -> s.type == "FILTER" }
                if (slider != null) {
                    // A null firstGallery means the slider's own front-in-gallery flag decides
                    // which camera default is used.
                    val first = firstGallery
                        ?: isFrontInGalleryFor("FILTER")
                    return slider.getCameraDefaultValue(first).toLong()
                }
            }
        }
        if (getSticker()?.hasUgcFilter() == true) {
            return 70L
        }
        val fallback = sticker?.downloadedSticker?.specialFilterMetaData?.filterIntensity?.front
        return fallback?.toLong() ?: 0L
    }

    /**
     * A VIP style stays locked until the user is a premium user; the list then asks to unlock it.
     */
    fun needsUnlock(): Boolean =
        styleItem?.vipContent == true && !com.linecorp.sodacam.android.purchase.PurchaseManager.isPremiumUser()

    /**
     * Only the server item's mission type counts; the Original entry has none.
     */
    fun hasMission(): Boolean {
        val item = styleItem?.mission ?: MissionType.NONE
        return item != MissionType.NONE
    }

    /**
     * An index with no slider, or no slider settings, gives false.
     */
    fun isFrontInGallery(index: Int): Boolean {
        val settings = getSliderSettings() ?: return false
        return settings.getSlider(index)?.isUseFrontInGallery ?: false
    }

    fun isSliderEnabled(): Boolean {
        val disabled = sticker?.downloadedSticker?.sliderOff ?: false
        return !disabled
    }

    /**
     * Matches the type exactly, and the first slider of that type decides.
     */
    fun isFrontInGalleryFor(type: String): Boolean {
        val settings = getSliderSettings() ?: return false
        val sliders = settings.sliders ?: return false
        val item = sliders.firstOrNull { s -> s.type == type } ?: return false
        return item.isUseFrontInGallery
    }

    /**
     * Lookup order: a MAKEUP slider in slider settings; then 70 for UGC_POST content; then the
     * sticker's single slider, whose per-country defaults win over its plain default. With no such
     * slider the result is 0.
     */
    fun getMakeupDefaultValue(firstGallery: Boolean? = null): Long {
        val settings = getSliderSettings()
        if (settings != null) {
            val sliders = settings.sliders
            if (sliders != null) {
                val slider = sliders.firstOrNull { s -> s.type == "MAKEUP" }
                if (slider != null) {
                    val first = firstGallery
                        ?: isFrontInGalleryFor("MAKEUP")
                    return slider.getCameraDefaultValue(first).toLong()
                }
            }
        }
        if (getContentType() == SodaStickerContentType.UGC_POST) {
            return 70L
        }
        val fallback = sticker?.downloadedSticker?.slider ?: return 0L
        val defaults = fallback.defaultValues
        if (defaults != null) {
            // Countries are compared case-insensitively, so a default locale in Japan ("JP")
            // matches an entry with country "jp"; the first match wins.
            val match = defaults.firstOrNull { dv ->
                Locale.getDefault().country.lowercase(Locale.US) == dv.country.lowercase(Locale.US)
            }
            if (match != null) {
                return match.defaultValue.toLong()
            }
        }
        return fallback.defaultValue.toLong()
    }

    fun hasBadge(): Boolean = styleItem?.screenCaptureMode ?: false
    fun hasUrl(): Boolean = StringUtils2.isNotEmpty(styleItem?.thumbnailV2)

    // FREE and CUSTOM sliders are interchangeable when looking up settings
    fun getSliderDefaultValue(type: String, firstGallery: Boolean? = null): Long {
        val settings = getSliderSettings()
        if (settings != null) {
            val sliders = settings.sliders
            if (sliders != null) {
                val slider = sliders.firstOrNull { s ->
                    if (type == "FREE" || type == "CUSTOM") {
                        s.type == "FREE" || s.type == "CUSTOM"
                    } else {
                        s.type == type
                    }
                }
                if (slider != null) {
                    // The front-in-gallery fallback looks up the requested type name exactly.
                    val first = firstGallery ?: isFrontInGalleryFor(type)
                    return slider.getCameraDefaultValue(first).toLong()
                }
            }
        }
        // The fallback list is searched by exact type, and the per-country default is preferred as
        // in getMakeupDefaultValue. A missing list or slider gives 0.
        val items = sticker?.downloadedSticker?.sliders?.items ?: return 0L
        val slider = items.firstOrNull { s -> s.type == type } ?: return 0L
        val defaults = slider.defaultValues
        if (defaults != null) {
            val match = defaults.firstOrNull { dv ->
                Locale.getDefault().country.lowercase(Locale.US) == dv.country.lowercase(Locale.US)
            }
            if (match != null) {
                return match.defaultValue.toLong()
            }
        }
        return slider.defaultValue.toLong()
    }

    /**
     * True unless the server item sets distortionCompareButton to false, so a missing item or a
     * null flag counts as true.
     */
    fun isAccessible(): Boolean {
        val item = styleItem
        return item?.distortionCompareButton != false
    }

    /**
     * The download type is matched to "AUTO" ignoring case; an empty or missing type gives false.
     */
    fun isAutoMode(): Boolean {
        if (StringUtils2.isNotEmpty(styleItem?.downloadType)) {
            if (styleItem?.downloadType.equals("AUTO", ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * With base "b/", id 7 and updated 100 the path is "b/style/7/7_100.zip".
     */
    fun getZipPath(): String {
        val item = styleItem
        return baseUrl + "style/" + item?.id + "/" + item?.id + "_" + item?.updated + ".zip"
    }

    fun isPinned(): Boolean = styleItem?.smartBlur ?: false

    fun getCurrentSticker(): SodaSticker? = sticker

    /**
     * "ignore" marks a row with no usable thumbnail. thumbnailV2 is preferred, and the older
     * thumbnail is used only when thumbnailV2 is empty.
     */
    fun getPreviewKey(): String {
        if (styleItem == null) return "ignore"

        if (this.hasUrl()) {
            if (StringUtils2.isEmpty(styleItem?.thumbnailV2)) return "ignore"
            return baseUrl + styleItem?.thumbnailV2
        }

        if (StringUtils2.isEmpty(styleItem?.thumbnail)) return "ignore"
        return baseUrl + styleItem?.thumbnail
    }

    /**
     * The check is by reference, so it matches only the exact instance ReadyStatus.needUpdate
     * returns. isPending uses equals instead.
     */
    fun isProcessing(): Boolean = styleInfo?.readyStatus === ReadyStatus.needUpdate

    /**
     * A download the user asked for that has not ended in ready (it failed or was cut off), so the
     * list loader starts it again (guess).
     */
    val isOutdated: Boolean
        get() = styleInfo?.isRequested == true && !isReady() && !isDownloading()

    /**
     * Whether the style can be applied at [time]: it is ready and its version was published by
     * then (updated is the publish time, guess).
     */
    fun isAvailableAt(time: Long): Boolean = isReady() && (styleItem?.updated ?: 0L) <= time

    /**
     * Like the other status checks here, this compares by reference.
     */
    fun isFailed(): Boolean = styleInfo?.readyStatus === ReadyStatus.failed

    fun isFavorite(): Boolean = styleInfo?.isFavorite ?: false

    fun isDownloading(): Boolean = styleInfo?.readyStatus === ReadyStatus.downloading

    fun isNotReady(): Boolean = styleInfo?.readyStatus === ReadyStatus.none

    /**
     * Mission styles count as ready whatever their download status.
     */
    fun isReady(): Boolean = styleInfo?.readyStatus === ReadyStatus.ready || hasMission()

    /**
     * Uses equals against Deleted, unlike the reference checks above.
     */
    private fun isPending(): Boolean = styleInfo?.readyStatus == ReadyStatus.Deleted

    fun isOriginal(): Boolean = styleItem == null

    /**
     * CUSTOM shares the FREE position. ETC and unknown types have no field and give 0.
     */
    private fun getValueByType(type: String): Long {
        return when (type) {
            "MAKEUP" -> makeupValue
            "FREE", "CUSTOM" -> freeValue
            "KIRAKIRA" -> kirakiraValue
            "EFFECT" -> effectValue
            "FILTER" -> filterValue
            else -> 0L
        }
    }

    companion object {
        /**
         * The style id becomes the last folder under style in the app's files directory, so id 0
         * maps to the same folder for every Original entry.
         */
        fun pathFor(styleId: Long): String =
            "${PlatformUtils.getFilesDirectoryOrInternal()}/style/$styleId"
    }

    /**
     * Unlike sliderValueByType, ETC is supported here and maps to the ear-and-nose setting.
     */
    private fun featureValueByQuality(qualityMode: QualityMode, firstAppStart: Boolean, type: String): Float {
        return when (type) {
            "MAKEUP" -> getMakeupIntensity(qualityMode, firstAppStart)
            "ETC" -> getEtcIntensity(qualityMode, firstAppStart)
            "FREE",
            "CUSTOM" -> getFreeIntensity(qualityMode, firstAppStart)
            "KIRAKIRA" -> getKirakiraIntensity(qualityMode, firstAppStart)
            "EFFECT" -> getEffectIntensity(qualityMode, firstAppStart)
            "FILTER" -> getFilterIntensity(qualityMode, firstAppStart)
            else -> 0.0f
        }
    }

    /**
     * Returns the label and whether the slider is shown active. With slider settings but no slider
     * at the slot the result is ("", false). A non-empty first text icon wins with true. Otherwise
     * the settings type, or the controller type, chooses a resource label.
     */
    private fun sliderLabel(info: DownloadedSticker.ControllerInfo.ActiveSliderInfo?, defaultLabel: String, isLeft: Boolean): Pair<String?, Boolean> {
        var type = info?.type
        val settings = sticker?.downloadedSticker?.sliderSettings
        if (settings != null) {
            val slider = settings.getSlider(if (isLeft) 0 else 1) ?: return PairFactory.create("", false)
            val sliderType = slider.type
            if (sliderType != null) {
                type = sliderType
            }
            val icon = slider.textIcon?.getOrNull(0)
            if (icon != null && !icon.value.isNullOrEmpty()) {
                return PairFactory.create(icon.value!!, true)
            }
        }
        val labelText = when (type) {
            "MAKEUP" -> SodaApplication.getContext().getString(R.string.camera_slide_makeup)
            "FREE" -> {
                // FREE takes the slider item's text for the current language; an "all" entry is
                // the fallback, and the literal "FREE" is used when neither exists.
                var text = "FREE"
                val items = sticker?.downloadedSticker?.sliders?.items
                if (items != null) {
                    val item = items.firstOrNull { slider -> slider.type == "FREE" }
                    if (item != null) {
                        // Chinese locales are matched by nation code, others by language
                        val localText = item.text?.firstOrNull { values ->
                            val current = Locale.getDefault().toString()
                            val china = CustomLocale.CHINA
                            val taiwan = CustomLocale.TAIWAN
                            val hongkong = CustomLocale.HONGKONG
                            // China, Taiwan and Hong Kong are tried in that order by locale
                            // prefix, and the first match gives the nation code. Other locales use
                            // the plain language code.
                            val nationCode = if (current.startsWith(china.locale.toString(), ignoreCase = true)) {
                                china.nationCode
                            } else if (Locale.getDefault().toString().startsWith(taiwan.locale.toString(), ignoreCase = true)) {
                                taiwan.nationCode
                            } else if (Locale.getDefault().toString().startsWith(hongkong.locale.toString(), ignoreCase = true)) {
                                hongkong.nationCode
                            } else {
                                Locale.getDefault().language
                            }
                            // A null nation code makes the !! throw inside the search.
                            nationCode!!.lowercase(Locale.US) == values.lang.lowercase(Locale.US)
                        }?.text
                        if (localText != null) {
                            text = localText
                        } else {
                            val allText = item.text?.firstOrNull { "all" == it.lang.lowercase(Locale.US) }?.text
                            if (allText != null) {
                                text = allText
                            }
                        }
                    }
                }
                // FREE's active flag comes only from the controller info, and is false without it.
                return PairFactory.create(text, info?.active ?: false)
            }
            "KIRAKIRA" -> SodaApplication.getContext().getString(R.string.style_slider_bling)
            "EFFECT" -> SodaApplication.getContext().getString(R.string.style_slider_effect)
            "FILTER" -> SodaApplication.getContext().getString(R.string.camera_slide_filter)
            else -> defaultLabel
        }
        // With controller info its active flag decides; otherwise the label counts as active only
        // when slider settings exist and a type was resolved.
        val hasType = if (info != null) info.active else settings != null && type != null
        return PairFactory.create(labelText, hasType)
    }

    /**
     * Same value as getMission.
     */
    val missionType: MissionType
        get() = styleItem?.mission ?: MissionType.NONE

    /** A VIP style stays locked until the user is a premium user (as StyleItem.isLocked). */
    val isLocked: Boolean
        get() = styleItem?.vipContent == true &&
            !com.linecorp.sodacam.android.purchase.PurchaseManager.isPremiumUser()

    /** The download failed: the list shows the failed icon. */
    val isPendingStatus: Boolean
        get() = styleInfo?.readyStatus == ReadyStatus.Failed

    /** The list's VIP badge shows on VIP content (guess: the badge the list row calls recommend). */
    val isVisibleItem: Boolean
        get() = styleItem?.vipContent == true

    /** The style's own tooltip for the mode ([getTooltip]). */
    fun tooltipText(pressed: Boolean): String? = getTooltip(pressed)

    /** The style is inside its new-mark window ([isNew]). */
    val isWithinWindow: Boolean
        get() = isNew()
}
