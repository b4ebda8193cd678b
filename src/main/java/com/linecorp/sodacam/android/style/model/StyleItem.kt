package com.linecorp.sodacam.android.style.model

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.kale.android.camera.shooting.sticker.Type
import com.linecorp.kale.android.camera.shooting.sticker.getNonNullValuesByType
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker
import com.linecorp.sodacam.android.kuru.style.StickerItemHelper
import com.linecorp.sodacam.android.purchase.PurchaseManager
import com.linecorp.sodacam.android.style.StyleItemsManager
import com.linecorp.sodacam.android.style.response.StyleCategoryItem
import com.linecorp.sodacam.android.style.response.StyleResponseItem
import com.linecorp.sodacam.android.utils.StoragePathUtils
import com.fendezo.soda.android.R
import java.util.Locale
import unnamed.AppDatabaseProvider
import com.linecorp.sodacam.android.database.entity.NewMarkStatus
import com.linecorp.sodacam.android.database.entity.ReadyStatus
import com.linecorp.sodacam.android.database.DatabaseHolder
import unnamed.StylePowerPrefs
import unnamed.StyleStatusInfo
import unnamed.StyleStickerModel
import com.fendezo.workbag.locale.CustomLocale as Country
import unnamed.MissionData
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode

/**
 * A style entry that joins the server response, the persisted status and the downloaded sticker,
 * and keeps per-slider edit powers on a 0–100 scale. A null response marks the empty "Original"
 * item.
 */
open class StyleItem() : Cloneable {

    var styleResponseItem: StyleResponseItem? = null
    var cdnPrefix: String? = null

    var missionData: MissionData? = null
    var styleStatusInfo: StyleStatusInfo? = null
    var downloadStickerModel: SodaSticker? = null
        set(value) {
            // Assigning a sticker resets every edit power to that sticker's defaults, so any user
            // adjustment held in the edit fields is lost whenever this is set.
            field = value
            editFilterPower = defaultFilterPower
            editMakeupPower = defaultMakeupPower
            editKiraKiraPower = getDefaultSpecialControllerPower("KIRAKIRA")
            editEffectPower = getDefaultSpecialControllerPower("EFFECT")
            editFreePower = getDefaultSpecialControllerPower("FREE")
        }

    var isRecentCategory = false
    var isSelected = false
        @JvmName("setSelectedFlag") set
    var styleCategoryItem: StyleCategoryItem? = null
    var stylePosition: Int = -1

    var packageFileExtProcessed: Boolean = false

    var editFilterPower: Long = 0
    var editMakeupPower: Long = 0
    var editKiraKiraPower: Long = 0
    var editEffectPower: Long = 0
    var editFreePower: Long = 0

    constructor(
        styleResponseItem: StyleResponseItem,
        statusInfo: StyleStatusInfo?,
        cdnPrefix: String?
    ) : this() {
        this.styleResponseItem = styleResponseItem
        // A fresh NONE / NOT_YET status is built first and replaced only when a stored status is
        // supplied. The response id and version must be non-null here or the constructor throws.
        this.styleStatusInfo = StyleStatusInfo(
            styleResponseItem.id!!,
            ReadyStatus.None,
            styleResponseItem.version!!,
            NewMarkStatus.NotShown,
            0L,
            0L,
            usedDateByClick = 0L
        )
        if (statusInfo != null) {
            this.styleStatusInfo = statusInfo
        }
        // hasMission reads styleResponseItem, so it must stay after the assignment above.
        if (hasMission()) {
            missionData = MissionData(
                styleResponseItem.extension?.missionUrl ?: "",
                styleResponseItem.extension?.missionUrlExternal ?: false
            )
        }
        packageFileExtProcessed = styleResponseItem.extension?.packageFileExtProcessed ?: false
        this.cdnPrefix = cdnPrefix
    }

    /**
     * The list entry of a style model under [category]: the model's response, status, CDN prefix,
     * sticker and slider values.
     */
    constructor(model: StyleStickerModel, category: StyleCategoryItem) : this() {
        styleResponseItem = model.getStyleItem()
        styleStatusInfo = model.getStyleInfo()
        cdnPrefix = model.getBaseUrl()
        if (hasMission()) {
            missionData = MissionData(
                styleResponseItem?.extension?.missionUrl ?: "",
                styleResponseItem?.extension?.missionUrlExternal ?: false
            )
        }
        packageFileExtProcessed = model.isExtensionProcessed()
        downloadStickerModel = model.getCurrentSticker()
        editFilterPower = model.getFilterSliderValue()
        editMakeupPower = model.getMakeupSliderValue()
        editKiraKiraPower = model.getKirakiraSliderValue()
        editEffectPower = model.getStyleSliderValue()
        editFreePower = model.getFreeSliderValue()
        styleCategoryItem = category
    }

    /**
     * A marketing style stays hidden until its id is in the market style list (the rule
     * StyleViewModel applies when it builds the list).
     */
    val isHidden: Boolean
        get() = styleResponseItem?.forMarketing == true &&
            unnamed.StyleSettings.getInstance().marketingIds.none { it == styleId }

    open val styleId: Long
        get() = styleResponseItem?.id ?: 0

    /** The callers' name for [styleId]. */
    val id: Long
        get() = styleId

    val localPath: String
        get() = getStyleDir(styleResponseItem?.id ?: 0)

    val downloadThumbnail: String
        get() {
            if (styleResponseItem == null) {
                // "ignore" is returned when there is no thumbnail to download. The square
                // thumbnail takes priority over the regular one.
                return "ignore"
            }
            if (hasSquareThumbnail()) {
                if (styleResponseItem?.thumbnailV2.isNullOrEmpty()) return "ignore"
                return "$cdnPrefix${styleResponseItem?.thumbnailV2}"
            }
            if (styleResponseItem?.thumbnail.isNullOrEmpty()) return "ignore"
            return "$cdnPrefix${styleResponseItem?.thumbnail}"
        }

    val downloadFilePath: String
        get() {
            // E.g. id 12 and version 3 give "<cdnPrefix>style/12/12_3.zip", so each version has
            // its own archive.
            return "${cdnPrefix}style/${styleResponseItem?.id}/${styleResponseItem?.id}_${styleResponseItem?.version}.zip"
        }

    val sodaSticker: SodaSticker?
        get() {
            return downloadStickerModel
        }

    val password: String
        get() {
            return "PASSWORD_PREFIX_${styleResponseItem?.version}_${styleResponseItem?.id}"
        }

    open val name: String
        get() {
            if (isEmptyItem) {
                return "Original"
            }
            return "${styleResponseItem?.name}"
        }

    val subName: String
        get() {
            if (isEmptyItem) {
                return ""
            }
            return "${styleResponseItem?.subName ?: ""}"
        }
    /**
     * E.g. "STL:Original,SID:0" for the empty item.
     */
    val ndsValue: String
        get() = "STL:$name,SID:$styleId"

    /**
     * -1 when the item has no status.
     */
    val readyStatusValue: Int
        get() = styleStatusInfo?.readyStatus?.value ?: -1

    fun hasSound(): Boolean {
        return styleResponseItem?.sound ?: false
    }

    val missionType: MissionType
        get() = styleResponseItem?.mission ?: MissionType.NONE

    fun hasSquareThumbnail(): Boolean {
        return !styleResponseItem?.thumbnailV2.isNullOrEmpty()
    }

    fun hasSliderInfo(): Boolean {
        // The slider counts as present unless the sticker explicitly turns it off, so no sticker
        // gives true.
        return downloadStickerModel?.downloadedSticker?.sliderOff != true
    }

    fun useAppDistortion(): Boolean {
        // App distortion applies only when the sticker brings neither lens beauty nor its own
        // distortion.
        return downloadStickerModel?.hasLensBeauty != true && downloadStickerModel?.hasStickerDistortion != true
    }

    fun useAppBeauty(): Boolean {
        return downloadStickerModel?.hasLensBeauty != true
    }

    fun shouldAutoDownload(): Boolean {
        return isAutoDownloadType && !isReadyState && !isDeletedState
    }

    fun showCompareBtn(): Boolean {
        return styleResponseItem?.distortionCompareButton == true
    }

    private val isDeletedState: Boolean
        get() = styleStatusInfo?.readyStatus == ReadyStatus.Deleted

    /**
     * Mission items count as ready whatever their stored status, so shouldAutoDownload never
     * returns true for them.
     */
    val isReadyState: Boolean
        get() = styleStatusInfo?.readyStatus == ReadyStatus.Ready || hasMission()

    val isDownloading: Boolean
        get() = styleStatusInfo?.readyStatus == ReadyStatus.Downloading

    val isNoneState: Boolean
        get() = styleStatusInfo?.readyStatus == ReadyStatus.None

    val isFailStatus: Boolean
        get() = styleStatusInfo?.readyStatus == ReadyStatus.Failed

    val isNeedUpdate: Boolean
        get() = styleStatusInfo?.readyStatus == ReadyStatus.NeedUpdate

    /**
     * A missing flag counts as adjustable.
     */
    val isAdjustableDistortion: Boolean
        get() = styleResponseItem?.adjustableDistortion != false

    val isEmptyItem: Boolean
        get() = styleResponseItem == null

    val isFavorite: Boolean
        get() = styleStatusInfo?.isFavorite ?: false

    val isFavoriteCategory: Boolean
        get() = styleCategoryItem?.id == 2L

    val isNotYetShown: Boolean
        get() = styleStatusInfo?.newMarkStatus == NewMarkStatus.NotShown

    val isActive: Boolean
        get() = !isEmptyItem

    fun isExposed(): Boolean = !isNotYetShown

    fun hasMission(): Boolean {
        return (styleResponseItem?.mission ?: MissionType.NONE) != MissionType.NONE
    }

    val favoriteAddedDate: Long
        get() = styleStatusInfo?.favoriteAddDate ?: 0

    public override fun clone(): StyleItem {
        if (isEmptyItem) {
            // The empty item is not copied; the shared empty item from StyleItemsManager is
            // returned, so changes to the result affect every holder of it.
            return StyleItemsManager.INSTANCE.emptyStyleItem
        }
        val styleItem = StyleItem(styleResponseItem!!, styleStatusInfo?.copy(), cdnPrefix)
        // 使用styleStatusInfo中的packageFileExtProcessed同步到extension
        downloadStickerModel?.extension?.apply {
            packageFileExtProcessed =
                this@StyleItem.styleStatusInfo?.fileExtProcessed ?: false
        }
        styleItem.apply {
            // The sticker must be assigned before the edit powers are copied, because its setter
            // resets them to defaults; reversing the order would discard the source item's edits.
            downloadStickerModel = this@StyleItem.downloadStickerModel
            editFilterPower = this@StyleItem.editFilterPower
            editMakeupPower = this@StyleItem.editMakeupPower
            editEffectPower = this@StyleItem.editEffectPower
            editKiraKiraPower = this@StyleItem.editKiraKiraPower
            editFreePower = this@StyleItem.editFreePower
            isRecentCategory = this@StyleItem.isRecentCategory
            isSelected = this@StyleItem.isSelected
            this@StyleItem.styleCategoryItem?.let {
                styleCategoryItem = it.copy(
                    it.id,
                    it.name,
                    it.styleIds,
                    it.thumbnail,
                    it.updated,
                    it.categoryStartPosition
                )
            }
        }

        return styleItem
    }

    fun getCustomizedTooltip(isInTakingMode: Boolean): String? {
        // Returns the first tooltip for the current mode whose position is EDIT, CAMERA or ANY;
        // null when there is none.
        downloadStickerModel?.downloadedSticker?.customizedTooltips?.let { cts ->
            val list = cts.getNonNullValuesByType(isInTakingMode)

            if (list.isNotEmpty()) {
                list.forEach { ct ->
                    when (ct.position) {
                        Type.EDIT, Type.CAMERA, Type.ANY -> {
                            return ct.text!!
                        }
                        else -> {}
                    }
                }
            }
        }
        return null
    }

    fun toggleFavoriteStatus(time: Long): Boolean {
        // Flips the favorite flag, stamps the added date with the given time when it becomes a
        // favorite and with 0 when removed, then saves in the background. Returns the new state,
        // or false when there is no status.
        return styleStatusInfo?.run {
            isFavorite = !isFavorite
            favoriteAddDate = if (!isFavorite) 0 else time
            // The in-memory status changes at once; the stored copy is written later on the
            // store's async runner.
            DatabaseHolder.INSTANCE.post {
                DatabaseHolder.INSTANCE.styleStatusRepository.saveStyleStatus(this)
            }
            isFavorite
        } ?: false
    }

    fun updateReadyStatus(readyStatus: ReadyStatus) {
        styleStatusInfo?.run {
            this.readyStatus = readyStatus
            DatabaseHolder.INSTANCE.post {
                DatabaseHolder.INSTANCE.styleStatusRepository.saveStyleStatus(this)
            }
        }
    }

    fun updateUsedDate(usedDate: Long) {
        styleStatusInfo?.run {
            this.usedDate = usedDate
            DatabaseHolder.INSTANCE.post {
                // In the background, the used date is also written to each asset record named in
                // the sticker JSON. Assets with no record are skipped, and the style status is
                // saved after the assets.
                StickerItemHelper.getJsonFile(this@StyleItem.style)?.let { jsonFile ->
                    StickerItemHelper.extractAssetIds(jsonFile)
                        .map { AppDatabaseProvider.getDatabase().elementDao().findByAssetId(it) }
                        .forEach {
                            it?.run {
                                this.usedDate = usedDate
                                AppDatabaseProvider.getDatabase().elementDao().update(this)
                            }
                        }
                }
                DatabaseHolder.INSTANCE.styleStatusRepository.saveStyleStatus(this)
            }
        }
    }

    fun updateVersion(version: Long) {
        styleStatusInfo?.run {
            this.version = version
            DatabaseHolder.INSTANCE.post {
                DatabaseHolder.INSTANCE.styleStatusRepository.saveStyleStatus(this)
            }
        }
    }

    fun updatePhotoTakenDate(time: Long) {
        styleStatusInfo?.run {
            this.photoTakenDate = time
            DatabaseHolder.INSTANCE.post {
                DatabaseHolder.INSTANCE.styleStatusRepository.saveStyleStatus(this)
            }
        }
    }

    fun updateNewMarkShown() {
        styleStatusInfo?.run {
            this.newMarkStatus = NewMarkStatus.AlreadyShown
            DatabaseHolder.INSTANCE.post {
                DatabaseHolder.INSTANCE.styleStatusRepository.saveStyleStatus(this)
            }
        }
    }

    fun shouldShowNewMark(): Boolean {
        val currentTime = System.currentTimeMillis()
        val endTime = styleResponseItem?.newmarkEndDate ?: return false
        // The mark shows only before the end date and while no photo was taken with the style. A
        // missing end date, or a status with no photo-taken date, gives false.
        return (endTime > currentTime) && styleStatusInfo?.photoTakenDate == 0L
    }

    fun hasMissingAssets(): Boolean {
        val missingAssetIds = styleStatusInfo?.missingAssetIds
        return missingAssetIds?.isNotEmpty() == true
    }

    fun setMissingAssetIds(missingAssetIds: List<Long>) {
        // An unchanged list returns early, so no redundant save is queued.
        if (styleStatusInfo?.missingAssetIds == missingAssetIds.map { it.toString() }) return
        val info = styleStatusInfo ?: return
        info.missingAssetIds = missingAssetIds.map { it.toString() }
        DatabaseHolder.INSTANCE.post {
            DatabaseHolder.INSTANCE.styleStatusRepository.saveStyleStatus(info)
        }
    }

    /** The style's downloaded sticker (null until it is downloaded). */
    fun getSticker(): SodaSticker? = downloadStickerModel

    /** The filter a scheme applied together with this style (none until one does). */
    class LinkedFilter {
        private var filterId: Long? = null

        fun current(): Long? = filterId

        fun set(filterId: Long?) {
            this.filterId = filterId
        }
    }

    private val linkedFilter = LinkedFilter()

    fun linkedFilter(): LinkedFilter = linkedFilter

    /** The line shown under the style's name ([subName]). */
    fun getDescription(): String = subName

    /** The style's own tooltip for the camera or the editor ([getCustomizedTooltip]). */
    fun getTooltipText(isInTakingMode: Boolean): String? = getCustomizedTooltip(isInTakingMode)

    /** The take must capture the preview frame (the style's screen capture mode). */
    fun needsPreviewCapture(): Boolean = screenCaptureMode()

    fun screenCaptureMode(): Boolean {
        // The empty item has id 0 and never uses screen capture mode.
        return if (styleId == 0L) {
            false
        } else {
            val item = styleResponseItem ?: return false
            item.screenCaptureMode!!
        }
    }

    /**
     * Matches "AUTO" case-insensitively; a missing or empty type is not auto.
     */
    val isAutoDownloadType: Boolean
        get() = styleResponseItem?.downloadType
            ?.let { !it.isNullOrEmpty() && it.equals("AUTO", ignoreCase = true) }
            ?: false

    open val thumbnailColor: Int
        get() = if (styleResponseItem?.thumbnailColor.isNullOrEmpty()) {
            ContextCompat.getColor(SodaApplication.getContext(), R.color.light_gray)
        } else {
            try {
                // Spaces and zero-width spaces are removed before parsing, e.g. "# FF 00 00"
                // becomes "#FF0000". Any parse failure falls back to light gray.
                val colorStr =
                    styleResponseItem?.thumbnailColor?.replace(" ", "")?.replace("\u200b", "")
                Color.parseColor(colorStr)
            } catch (e: Exception) {
                ContextCompat.getColor(SodaApplication.getContext(), R.color.light_gray)
            }
        }

    val leftControllerName: String
        get() {
            val defaultLable =
                SodaApplication.getContext().getString(R.string.camera_slide_filter)
            return getControllerName(leftController, defaultLable)
        }
    val rightControllerName: String
        get() {
            val defaultLable =
                SodaApplication.getContext().getString(R.string.camera_slide_makeup)
            return getControllerName(rightController, defaultLable)
        }
    val defaultFilterPower: Long
        get() = if (sodaSticker?.hasUgcFilter() == true) {
            UGC_DEFAULT_VALUE
        } else {
            downloadStickerModel?.downloadedSticker?.specialFilterMetaData?.filterIntensity?.front?.toLong()
                ?: 0L
        }

    /**
     * UGC posts use 70. Otherwise the slider's entry for the device country wins, e.g. country
     * "US" matches an entry "us" case-insensitively. Without a match the slider's general default
     * is used, and 0 without a slider.
     */
    val defaultMakeupPower: Long
        get() = if (sodaContentType == SodaStickerContentType.UGC_POST) {
            UGC_DEFAULT_VALUE
        } else {
            downloadStickerModel?.downloadedSticker?.slider?.let { defaultSliderInfo ->
                val contry =
                    Locale.getDefault().country.lowercase(Locale.US)
                defaultSliderInfo.defaultValues?.firstOrNull {
                    it.country.lowercase(Locale.US) == contry
                }?.defaultValue ?: defaultSliderInfo.defaultValue
            } ?: 0L
        }

    fun getDefaultSpecialControllerPower(type: String): Long {
        // Same country fallback as the makeup default, applied to the first slider of the given
        // type; 0 when there is none.
        return downloadStickerModel?.downloadedSticker?.sliders?.items?.find {
            it.type == type
        }?.let { sliderInfo ->
            val contry =
                Locale.getDefault().country.lowercase(Locale.US)
            sliderInfo.defaultValues?.firstOrNull {
                it.country.lowercase(Locale.US) == contry
            }?.defaultValue ?: sliderInfo.defaultValue
        } ?: 0L
    }

    /**
     * Prefs hold powers as fractions, so the default is scaled down: a default of 70 is stored and
     * read as 0.7f.
     */
    fun getEffectPowerFromPrefs(isConfigured: Boolean): Float {
        return StylePowerPrefs.getInstance().getEffect(
            isConfigured,
            styleId.toString(),
            getDefaultSpecialControllerPower("EFFECT") * 0.01f
        )
    }

    fun hasEffectPowerFromPrefs(isConfigured: Boolean): Boolean {
        return StylePowerPrefs.getInstance().hasEffect(isConfigured, styleId.toString())
    }

    fun saveEffectPower(isConfigured: Boolean, effectPower: Float) {
        StylePowerPrefs.getInstance().saveEffect(isConfigured, styleId.toString(), effectPower)
    }

    fun getFilterPowerFromPrefs(isConfigured: Boolean): Float {
        return StylePowerPrefs.getInstance().getFilter(
            isConfigured,
            styleId.toString(),
            defaultFilterPower * 0.01f
        )
    }

    fun saveFilterPower(isConfigured: Boolean, filterPower: Float) {
        StylePowerPrefs.getInstance().saveFilter(isConfigured, styleId.toString(), filterPower)
    }

    fun getMakeupPowerFromPrefs(isConfigured: Boolean): Float {
        return StylePowerPrefs.getInstance().getMakeup(
            isConfigured,
            styleId.toString(),
            defaultMakeupPower * 0.01f
        )
    }

    fun saveMakeupPower(isConfigured: Boolean, makeupPower: Float) {
        StylePowerPrefs.getInstance().saveMakeup(isConfigured, styleId.toString(), makeupPower)
    }

    fun getKiraKiraPowerFromPrefs(isConfigured: Boolean): Float {
        return StylePowerPrefs.getInstance().getKiraKira(
            isConfigured,
            styleId.toString(),
            getDefaultSpecialControllerPower("KIRAKIRA") * 0.01f
        )
    }

    fun saveKiraKiraPower(isConfigured: Boolean, kiraKiraPower: Float) {
        StylePowerPrefs.getInstance().saveKiraKira(isConfigured, styleId.toString(), kiraKiraPower)
    }

    fun getFreePowerFromPrefs(isConfigured: Boolean): Float {
        return StylePowerPrefs.getInstance().getFree(
            isConfigured,
            styleId.toString(),
            getDefaultSpecialControllerPower("FREE") * 0.01f
        )
    }

    fun saveFreePower(isConfigured: Boolean, freePower: Float) {
        StylePowerPrefs.getInstance().saveFree(isConfigured, styleId.toString(), freePower)
    }

    /**
     * Overwrites every edit power with the stored value, or the default when none is stored,
     * scaled back to whole numbers and truncated, e.g. 0.5f becomes 50.
     */
    fun loadPowerFromPrefs(isConfigured: Boolean) {
        editEffectPower = (getEffectPowerFromPrefs(isConfigured) * 100).toLong()
        editFilterPower = (getFilterPowerFromPrefs(isConfigured) * 100).toLong()
        editFreePower = (getFreePowerFromPrefs(isConfigured) * 100).toLong()
        editKiraKiraPower = (getKiraKiraPowerFromPrefs(isConfigured) * 100).toLong()
        editMakeupPower = (getMakeupPowerFromPrefs(isConfigured) * 100).toLong()
    }

    fun updateFileExtProcessed(processed: Boolean) {
        styleStatusInfo?.run {
            fileExtProcessed = processed
            DatabaseHolder.INSTANCE.post {
                DatabaseHolder.INSTANCE.styleStatusRepository.saveStyleStatus(this)
            }
        }
    }

    val leftController: DownloadedSticker.ControllerInfo.ActiveSliderInfo?
        get() = downloadStickerModel?.downloadedSticker?.sliders?.controller?.left

    val rightController: DownloadedSticker.ControllerInfo.ActiveSliderInfo?
        get() = downloadStickerModel?.downloadedSticker?.sliders?.controller?.right

    fun getLeftControllerPowerFromPrefs(isConfigured: Boolean): Float {
        // With no left controller the filter power is used; the right side falls back to makeup.
        return getLiveControllerPowerFromPrefs(leftController?.type ?: "FILTER", isConfigured)
    }

    fun getRightControllerPowerFromPrefs(isConfigured: Boolean): Float {
        return getLiveControllerPowerFromPrefs(rightController?.type ?: "MAKEUP", isConfigured)
    }

    private fun getControllerName(
        info: DownloadedSticker.ControllerInfo.ActiveSliderInfo?,
        defaultLable: String
    ): String {
        // Unknown or absent controller types use the caller's default label.
        return when (info?.type) {
            "MAKEUP" -> SodaApplication.getContext().getString(R.string.camera_slide_makeup)
            "FILTER" -> SodaApplication.getContext().getString(R.string.camera_slide_filter)
            "KIRAKIRA" -> SodaApplication.getContext().getString(R.string.style_slider_bling)
            "EFFECT" -> SodaApplication.getContext().getString(R.string.style_slider_effect)
            "FREE" ->  downloadStickerModel?.downloadedSticker?.sliders?.items?.find {
                it.type == "FREE"
            }?.let { sliderInfo ->
                val countryStr = Locale.getDefault().toString()
                // Chinese locales for China, Taiwan and Hong Kong are mapped to their Country
                // language codes, because the plain language would be the same for all three.
                // Other locales use the device language.
                val langCode = if (countryStr.equals(Country.CHINA.locale.toString(), true)) {
                    Country.CHINA.languageCodeForApi
                } else if (countryStr.equals(Country.TAIWAN.locale.toString(), true)) {
                    Country.TAIWAN.languageCodeForApi
                } else if (countryStr.equals(Country.HONGKONG.locale.toString(), true)) {
                    Country.HONGKONG.languageCodeForApi
                } else {
                    Locale.getDefault().language
                }.lowercase(Locale.US)

                // Label lookup order: the matching language, then the "all" entry, then the
                // literal "FREE".
                sliderInfo.text?.find {
                    it.lang.lowercase(Locale.US) == langCode
                }?.text ?: sliderInfo.text?.find {
                    it.lang.lowercase(Locale.US) == "all"
                }?.text ?: "FREE"
            } ?: "FREE"
            else -> defaultLable
        }
    }

    /**
     * Unknown types give 0F, not a prefs value.
     */
    private fun getLiveControllerPowerFromPrefs(type: String?, isConfigured: Boolean): Float {
        return when (type) {
            "MAKEUP" -> getMakeupPowerFromPrefs(isConfigured)
            "FILTER" -> getFilterPowerFromPrefs(isConfigured)
            "KIRAKIRA" -> getKiraKiraPowerFromPrefs(isConfigured)
            "EFFECT" -> getEffectPowerFromPrefs(isConfigured)
            "FREE" -> getFreePowerFromPrefs(isConfigured)
            else -> 0F
        }
    }

    fun getLeftControllerDefaultPower(): Long {
        return getDefaultControllerPower(leftController?.type ?: "FILTER")
    }

    fun getRightControllerDefaultPower(): Long {
        return getDefaultControllerPower(rightController?.type ?: "MAKEUP")
    }

    fun getLeftControllerEditPower(): Long {
        return getEditControllerPower(leftController?.type ?: "FILTER")
    }

    fun getRightControllerEditPower(): Long {
        return getEditControllerPower(rightController?.type ?: "MAKEUP")
    }


    /**
     * A null or unrecognised type yields 0.
     */
    private fun getDefaultControllerPower(type: String?): Long {
        return if (type == null) {
            0
        } else when (type) {
            "MAKEUP" -> defaultMakeupPower
            "FILTER" -> defaultFilterPower
            "KIRAKIRA", "EFFECT", "FREE" -> getDefaultSpecialControllerPower(
                type
            )
            else -> 0
        }
    }

    private fun getEditControllerPower(type: String?): Long {
        return if (type == null) {
            0
        } else when (type) {
            "MAKEUP" -> editMakeupPower
            "FILTER" -> editFilterPower
            "KIRAKIRA" -> editKiraKiraPower
            "EFFECT" -> editEffectPower
            "FREE" -> editFreePower
            else -> 0
        }
    }

    val sodaContentType: SodaStickerContentType
        get() = styleResponseItem?.contentType ?: SodaStickerContentType.SODA_STYLE

    companion object {

        /**
         * E.g. id 12 gives "<storage dir>/style/12". The empty item maps to ".../style/0".
         */
        fun getStyleDir(styleID: Long): String {
            return StoragePathUtils.getStorageDir().toString() + "/style/" + styleID
        }

        const val UGC_DEFAULT_VALUE = 70L

        /**
         * The one empty ("Original") item, with no response: StyleItemsManager's, which clone also
         * returns. Callers compare against it with equals, which is identity for this class.
         */
        fun empty(): StyleItem = StyleItemsManager.INSTANCE.emptyStyleItem

        /** The callers' name for [empty]: the none (original) item. */
        fun none(): StyleItem = empty()

        /** The callers' name for [empty]. */
        val EMPTY: StyleItem
            get() = empty()
    }

    /**
     * A user's post (UGC) rather than one of the app's styles: the list applies it as a sticker,
     * after checking that it is not blocked (guess: the UGC content type).
     */
    val isSticker: Boolean
        get() = sodaContentType == SodaStickerContentType.UGC_POST

    /**
     * The list row that carries the slider control: the selected style when it has sliders (guess).
     */
    val isSlider: Boolean
        get() = isSelected && hasSliderInfo()

    val category: StyleCategoryItem
        get() = styleCategoryItem ?: StyleCategoryItem.EMPTY

    fun isVipContent(): Boolean {
        return styleResponseItem?.vipContent ?: false
    }

    fun updateSelectedTime(time: Long) {
        styleStatusInfo?.run {
            usedDateByClick = time
            DatabaseHolder.INSTANCE.post {
                DatabaseHolder.INSTANCE.styleStatusRepository.saveStyleStatus(this)
            }
        }
    }

    /**
     * The left slider's label and whether that controller is the active one.
     */
    fun getLeftSliderLabel(): Pair<String, Boolean> = Pair(leftControllerName, leftController?.active == true)

    fun getRightSliderLabel(): Pair<String, Boolean> = Pair(rightControllerName, rightController?.active == true)

    /**
     * In the editor the user's filter stays editable unless the sticker turns filters off on edit.
     */
    fun isFilterEditable(): Boolean = downloadStickerModel?.downloadedSticker?.noUsingFilterOnEdit != true

    /**
     * The renderer's model of this item: the same response, status, CDN prefix and sticker, with
     * the current edit powers. A sticker that a download later binds to this copy comes back to
     * the item. The empty item gives the plain "Original" model.
     */
    val style: StyleStickerModel
        get() {
            val response = styleResponseItem ?: return StyleStickerModel()
            return StyleStickerModel(response, styleStatusInfo, cdnPrefix).apply {
                bindSticker(downloadStickerModel)
                setFilterValue(editFilterPower)
                setMakeupValue(editMakeupPower)
                setKirakiraValue(editKiraKiraPower)
                setEffectValue(editEffectPower)
                setFreeValue(editFreePower)
                onStickerBound = { downloadStickerModel = it }
            }
        }

    /** The callers' name for [style]: the renderer's model of this item, sharing its status. */
    val styleModel: StyleStickerModel
        get() = style

    /** The beauty screens' name for [style]: the model whose flags say which features the style allows. */
    val styleFeatures: StyleStickerModel
        get() = style

    /**
     * A VIP style stays locked until the user is a premium user.
     */
    fun isLocked(): Boolean = isVipContent() && !PurchaseManager.isPremiumUser()

    /**
     * A style the user may not take with now: VIP content without a premium purchase (guess: the
     * same rule as isLocked).
     */
    fun isRestricted(): Boolean = isLocked()

    /**
     * Whether the style's files are saved on the device (its ready state; guess).
     */
    val isSaved: Boolean
        get() = isReadyState

    /**
     * The badge on the style: visible while the style's new mark runs (guess).
     */
    fun getBadgeInfo(): BadgeInfo = BadgeInfo(shouldShowNewMark())

    class BadgeInfo(private val visible: Boolean) {
        fun isVisible(): Boolean = visible
    }

    /**
     * Whether the style's sticker brings its own LUT filter.
     */
    fun hasFilter(): Boolean = downloadStickerModel?.hasUgcFilter() == true

    /**
     * style is a fresh copy on each read, so the values its update loads for the quality mode are
     * written back into the edit powers, which later copies carry.
     */
    fun updateAllValues(qualityMode: QualityMode, firstAppStart: Boolean) {
        val model = style.apply { updateAllValues(qualityMode, firstAppStart) }
        editEffectPower = model.getStyleSliderValue()
        editFilterPower = model.getFilterSliderValue()
        editFreePower = model.getFreeSliderValue()
        editKiraKiraPower = model.getKirakiraSliderValue()
        editMakeupPower = model.getMakeupSliderValue()
    }

    /**
     * The powers (0..1) that the camera applies with this style, read for the quality mode from
     * the stored style settings (the slider default when none is stored), in the order of
     * CameraRenderView.setStyle: makeup, filter, then its kira-kira, effect and free slots.
     */
    fun getMakeupPower(qualityMode: QualityMode, isFrontCamera: Boolean): Float =
        style.getMakeupIntensity(qualityMode, isFrontCamera)

    fun getFilterPower(qualityMode: QualityMode, isFrontCamera: Boolean): Float =
        style.getFilterIntensity(qualityMode, isFrontCamera)

    fun getBeautyPower(qualityMode: QualityMode, isFrontCamera: Boolean): Float =
        style.getKirakiraIntensity(qualityMode, isFrontCamera)

    fun getSkinPower(qualityMode: QualityMode, isFrontCamera: Boolean): Float =
        style.getEffectIntensity(qualityMode, isFrontCamera)

    fun getLightPower(qualityMode: QualityMode, isFrontCamera: Boolean): Float =
        style.getFreeIntensity(qualityMode, isFrontCamera)

    /**
     * Whether the camera's own makeup list can be used with this style: not while the style's
     * sticker brings its own makeup (a makeup slider).
     */
    fun isMakeupEnabled(): Boolean = downloadStickerModel?.downloadedSticker?.slider == null

    /** Whether the style's sticker leaves the beauty at its defaults (its beauty config is the default one). */
    fun isBeautyDefault(): Boolean =
        sodaSticker?.beautyConfig?.let { it == com.linecorp.sodacam.android.scp.BeautyConfig() } ?: true

    /** The default style is the none (original) one: no style applied. */
    fun isDefaultStyle(): Boolean = isEmptyItem

    /** The none (original) style is the empty item, the one with no style response. */
    fun isNone(): Boolean = isEmptyItem

    /** The callers' name for [isNone]: the original look, no style applied. */
    fun isOriginal(): Boolean = isEmptyItem

    /** The analytics value of a style event: the style id under "SID", as the other style taps send it. */
    fun getAnalyticsValue(): Map<String, Long> = mapOf("SID" to styleId)

    /** The list key of the item beside its id: its content type (style or UGC post). */
    val type: SodaStickerContentType
        get() = sodaContentType

    /** Whether the style's files are on the device (its ready state). */
    val isDownloaded: Boolean
        get() = isReadyState

    /** The renderer's model of this item ([style]), as the download and popup calls take it. */
    val styleInfo: StyleStickerModel
        get() = style

    /** The callers' name for [style]. */
    fun content(): StyleStickerModel = style

    /** The callers' call form of [styleModel]. */
    fun styleModel(): StyleStickerModel = style

    /** The downloaded sticker of the style, null until it is downloaded. */
    fun sticker(): SodaSticker? = downloadStickerModel

    fun contentType(): SodaStickerContentType = sodaContentType

    /** The callers' call form of [styleId]. */
    fun styleId(): Long = styleId

    /** Flagged content is the VIP-marked content (guess: the flag that [isLocked] checks). */
    val isFlagged: Boolean
        get() = isVipContent()

    fun setSelected(selected: Boolean) {
        isSelected = selected
    }

    fun markSelected(selected: Boolean) {
        isSelected = selected
    }

    /** The time the user picked the style (stored as its click date). */
    fun setSelectedAt(time: Long) = updateSelectedTime(time)

    /** The time the style was last used (stored as its used date). */
    fun setUpdatedAt(time: Long) = updateUsedDate(time)

    /**
     * Whether a swipe or tap may land on the style: a ready, unlocked style or the original item
     * (StyleManager's rule, with the original offered).
     */
    val isSelectable: Boolean
        get() = unnamed.StyleManager.isSelectable(this, true)

    /** The style's title on the editor's tooltip: its name. */
    fun title(): String = name

    /** The line under the title: the style's sub name. */
    fun description(): String = subName

    /**
     * Whether the style can show its two sliders: its sticker does not turn the slider off
     * (guess: the plain style shows the filter and makeup pair).
     */
    fun supportsDualSlider(): Boolean = hasSliderInfo()

    /** The time the user last applied the style by a tap (stored as its click date). */
    fun updateLastAppliedTime(time: Long) = updateSelectedTime(time)

    /** The style is VIP content (the binder's name for [isVipContent]). */
    fun isVip(): Boolean = isVipContent()

    /** The renderer's model of this item ([style]), as the VIP model takes it. */
    fun getStyleContent(): StyleStickerModel = style
}
