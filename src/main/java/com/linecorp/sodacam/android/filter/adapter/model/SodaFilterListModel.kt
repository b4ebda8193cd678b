/*
 * Holds one entry of a filter list, which may be a filter, a favorite or a dividing line, and
 * pairs a LUT filter model with its item info and its stored status record. Instances built from
 * stored item and status records start unpopulated. Instances built straight from a LUT model
 * count as populated and Ready. For server content, populate loads the downloaded package from
 * downloadLocalPath into the LUT model and hands it to the sticker cache. Status and used-date
 * updates change the in-memory FilterStatusInfo at once and are written to filterStatusDao on the
 * DatabaseHolder thread.
 */
package com.linecorp.sodacam.android.filter.adapter.model

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.database.DatabaseHolder
import com.linecorp.sodacam.android.database.entity.NewMarkStatus
import com.linecorp.sodacam.android.database.entity.ReadyStatus as ReadyState
import com.linecorp.sodacam.android.filter.FilterDataRepository
import com.linecorp.sodacam.android.filter.model.ContentType
import com.linecorp.sodacam.android.filter.model.LutFilterModel
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.linecorp.sodacam.android.style.model.VipType

import java.io.Serializable

import unnamed.FilterItemInfo
import unnamed.FilterRepository
import unnamed.FilterStatusInfo
import unnamed.StickerCacheManager

class SodaFilterListModel : Serializable, Cloneable {

    /**
     * NULL and NON_SELECTED are matched by identity in isNull and isNonSelected, so a clone of
     * either one never counts as that sentinel.
     */
    companion object {
        @JvmField
        var NULL: SodaFilterListModel = SodaFilterListModel()
        @JvmField
        var NON_SELECTED: SodaFilterListModel = SodaFilterListModel(SodaFilterListModelType.Filter)

        @JvmField
        val ORIGINAL_FILTER: SodaFilterListModel = SodaFilterListModel(
                SodaFilterListModelType.Filter,
                LutFilterModelManager.INSTANCE.getOriginalFilter(),
                0L,
                0L
        )
    }

    enum class SodaFilterListModelType {
        Filter,
        Favorite,
        DividingLine
    }

    /**
     * This is null for models made with the type-only constructor. In that case id and categoryId
     * read 0, iconName reads empty, and populate throws at its !!.
     */
    @JvmField
    var filterItemInfo: FilterItemInfo? =
            FilterItemInfo(LutFilterModelManager.INSTANCE.getDefaultFilter(QualityMode.NATURAL))

    @JvmField
    var lutFilterModel: LutFilterModel = LutFilterModelManager.INSTANCE.getDefaultFilter(QualityMode.NATURAL)

    @JvmField
    var sodaFilterListModelType: SodaFilterListModelType = SodaFilterListModelType.Filter

    /**
     * This is assigned only in the constructors and in clone. The update methods change the same
     * object in place.
     */
    var statusInfo: FilterStatusInfo
        private set

    @JvmField
    var isFavorite: Boolean = false
    /**
     * The value is copied into lutFilterModel at once, and populate copies it again after it
     * attaches the downloaded package.
     */
    var power: Float = 0f
        set(value) {
            field = value
            lutFilterModel?.filterPower = value
        }

    /**
     * This makes populate run its loading work at most once per instance.
     */
    private var isPopulated: Boolean = false

    @JvmField
    var forMarketing = false

    /**
     * Used only for NULL. It keeps the default NATURAL filter info and model, with a Ready status
     * whose id is -1.
     */
    private constructor() {
        this.statusInfo = FilterStatusInfo(
                -1,
                ReadyState.Ready,
                0,
                NewMarkStatus.NotShown,
                0L,
                null
        )
    }

    /**
     * Used for NON_SELECTED and for type-only entries such as dividing lines. There is no item
     * info, and the placeholder status has id -1.
     */
    constructor(sodaFilterListModelType: SodaFilterListModelType) {
        this.sodaFilterListModelType = sodaFilterListModelType
        this.filterItemInfo = null
        this.statusInfo = FilterStatusInfo(
                -1,
                ReadyState.Ready,
                0,
                NewMarkStatus.NotShown,
                0L,
                null
        )
    }

    /**
     * Built from stored records, so isPopulated stays false and a later populate call loads server
     * content.
     */
    constructor(sodaFilterListModelType: SodaFilterListModelType, lutFilterModel: LutFilterModel, filterItemInfo: FilterItemInfo, filterStatusInfo: FilterStatusInfo, forMarketing: Boolean) {
        this.sodaFilterListModelType = sodaFilterListModelType
        this.lutFilterModel = lutFilterModel
        this.filterItemInfo = filterItemInfo
        this.statusInfo = filterStatusInfo
        this.forMarketing = forMarketing

        this.isPopulated = false
    }

    @JvmOverloads
    constructor(
            sodaFilterListModelType: SodaFilterListModelType,
            lutFilterModel: LutFilterModel,
            usedDate: Long,
            usedDateByClick: Long,
            isVip: Boolean = false,
            vipType: VipType = VipType.SHUTTER_OFF
    ) {
        this.sodaFilterListModelType = sodaFilterListModelType
        this.lutFilterModel = lutFilterModel
        this.filterItemInfo = FilterItemInfo(
                lutFilterModel,
                isVip,
                vipType
        )
        this.statusInfo = FilterStatusInfo(
                lutFilterModel.id,
                ReadyState.Ready,
                0,
                NewMarkStatus.NotShown,
                usedDate,
                usedDateByClick
        )

        // These models need no download, so populate leaves them untouched.
        this.isPopulated = true
    }

    /**
     * super.clone gives a shallow copy, and only lutFilterModel is deep-cloned. filterItemInfo and
     * statusInfo stay shared, so updateReadyStatus on the clone also changes the original. If
     * cloning throws, the same instance is returned.
     */
    public override fun clone(): SodaFilterListModel {
        try {
            val clone = super.clone() as SodaFilterListModel
            clone.lutFilterModel = this.lutFilterModel.clone()
            clone.filterItemInfo = this.filterItemInfo
            clone.statusInfo = this.statusInfo
            return clone
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }

        return this
    }

    val id: Int
        get() {
            // Falls back to 0 when there is no item info. The download path, URL, compare key and
            // DAO calls all key off this value.
            return filterItemInfo?.id ?: 0
        }

    /** The filter's icon name (its short label); empty without filterItemInfo. */
    val iconName: String
        get() = filterItemInfo?.iconName ?: ""

    val categoryId: Long
        get() {
            return filterItemInfo?.filterGroupId ?: 0L
        }

    /**
     * For example, id 7 gives the base download path followed by "/7". populate loads the
     * package's JSON from this folder.
     */
    val downloadLocalPath: String
        get() = FilterRepository.getBaseDownloadLocalPath() + "/" + id

    /**
     * For example, id 7 at version 3 gives the base URL followed by "specialFilter/7/7_3.zip".
     * The base URL is the CDN prefix of the filter list the app loaded (FilterDataRepository's).
     */
    val downloadUrl: String
        get() = FilterDataRepository.cdnPrefix + "specialFilter/" + id + "/" + id + "_" + statusInfo.version + ".zip"

    val password: String
        get() = "PASSWORD_PREFIX_" + statusInfo.version + "_" + id

    val ndsValue: String
        get() = "FID:" + id

    /**
     * For example, a Favorite entry with category 12 and id 7 gives "Favorite_12_7". A favorite
     * and a plain entry for the same filter therefore get different keys.
     */
    val compareKey: String
        get() = sodaFilterListModelType.name + "_" + categoryId + "_" + id

    val readyStatus: ReadyState
        get() = statusInfo.readyStatus

    // The new mark lasts until its end date unless the filter was already picked by click
    fun hasNewMark(): Boolean {
        val nowDate: Long = System.currentTimeMillis()
        // With no item info the end date reads 0, which is never later than the current time, so
        // the result is false.
        return filterItemInfo?.newMarkEndDate ?: 0L > nowDate &&
                (statusInfo.usedDateByClick == null || statusInfo.usedDateByClick == 0L)
    }

    val isNoneState: Boolean
        get() = readyStatus === ReadyState.None

    val isReadyStatus: Boolean
        get() = readyStatus === ReadyState.Ready

    val isDownloadingStatus: Boolean
        get() = readyStatus === ReadyState.Downloading

    val isNeedUpdateStatus: Boolean
        get() = readyStatus === ReadyState.NeedUpdate

    val isFailedStatus: Boolean
        get() = readyStatus === ReadyState.Failed

    val isOriginal: Boolean
        get() = LutFilterModelManager.INSTANCE.getOriginalFilter().id == id

    val isNotOriginal: Boolean
        get() = !isOriginal

    val isNonSelected: Boolean
        get() = this === NON_SELECTED

    val isNull: Boolean
        get() = this === NULL

    val isVipContent: Boolean
        get() = filterItemInfo?.isVipContent ?: false

    val vipType: VipType
        get() = filterItemInfo?.vipType ?: VipType.SHUTTER_OFF

    @Throws(Exception::class)
    fun populate() {
        // Only unpopulated SERVER content does any work here. Local filters and entries that were
        // already populated return without change.
        if (this.filterItemInfo!!.contentType == ContentType.SERVER && !this.isPopulated) {
            val localStickerModel = DownloadedStickerModel(SodaStickerContentType.SODA_STYLE)
                    .setFolderPathAndLoadJson(downloadLocalPath)
            // The suffix is the id as text, for example "7".
            localStickerModel.encryptionSuffix = id.toString() + ""

            lutFilterModel.setLocalStickerModel(localStickerModel)
            lutFilterModel.filterPower = power

            this.isPopulated = true

            // The cache registration is skipped when the folder gave no downloaded sticker, but
            // isPopulated is already true, so a second call does not retry.
            localStickerModel.downloadedSticker?.let {
                StickerCacheManager.register(it)
                StickerCacheManager.prepare(it)
            }
        }
    }

    fun updateReadyStatus(readyStatus: ReadyState?) {
        statusInfo.readyStatus = readyStatus!!
        // Downloading states are kept in memory only. Every other state is also written to the status
        // table on the DatabaseHolder thread, so the write may land after this returns. A null
        // argument throws at the !! above.
        if (readyStatus !is ReadyState.Downloading) {
            DatabaseHolder.INSTANCE.post {
                DatabaseHolder.INSTANCE.database.filterStatusDao.update(statusInfo)
            }
        }
    }

    /**
     * The in-memory dates change at once, and the database writes follow later on the DatabaseHolder
     * thread.
     */
    fun updateUsedDate(usedDate: Long, byClick: Boolean) {
        statusInfo.usedDate = usedDate
        // Only a click sets usedDateByClick, and a nonzero value there turns off hasNewMark from
        // then on.
        if (byClick) {
            statusInfo.usedDateByClick = usedDate
        }

        DatabaseHolder.INSTANCE.post {
            DatabaseHolder.INSTANCE.database.filterStatusDao.updateUsedDate(id, usedDate)
            if (byClick) {
                DatabaseHolder.INSTANCE.database.filterStatusDao.updateUsedDateByClick(id, usedDate)
            }
        }
    }

    /**
     * Unlike compareKey, this ignores the category and compares only the id and the list type.
     */
    fun isSameItem(favoriteModel: SodaFilterListModel): Boolean {
        return id == favoriteModel.id && sodaFilterListModelType == favoriteModel.sodaFilterListModelType
    }
}
