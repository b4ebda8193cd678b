package unnamed

import com.fendezo.common.scp.ScpMenuType
import com.fendezo.common.scp.model.ScpAssetCategoryModel
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.StickerReadyStatus
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap

/**
 * The scp asset container: the assets (stored ones, or fetched from the server) and the ready
 * status of each, by asset id. SettingsHolder builds the one the app uses.
 */
class StickerAssetContainer(
    private val repository: AssetRepository,
    private val eventListener: DownloadEventListener
) {
    private val statuses = ConcurrentHashMap<Long, DefaultPolicy>()
    private val records = ConcurrentHashMap<Long, ScpAssetRecord>()
    private val mediaConfig = MediaConfig()

    fun getLocalAssets(ids: List<Long>): Single<List<ScpAssetModel>> = repository.getAssets(ids)

    fun fetchAssets(ids: List<Long>): Single<List<ScpAssetModel>> = repository.refreshAssets(ids)

    /** The menu's categories fetched anew; none when the server gave none. */
    fun loadCategories(type: ScpMenuType, isPremium: Boolean, position: String): Single<List<ScpAssetCategoryModel>> =
        repository.requestCategories(type, isPremium, position).toSingle(emptyList())

    /** The stored categories of the menu (ScpManager.repository in the makeup view model). */
    fun getLocalCategories(type: ScpMenuType): Single<List<ScpAssetCategoryModel>> = repository.getCachedCategories(type)

    /** The menu's categories fetched anew, as a stream. */
    fun getCategories(type: ScpMenuType, isPremium: Boolean, position: String): Observable<List<ScpAssetCategoryModel>> =
        loadCategories(type, isPremium, position).toObservable()

    fun getAssets(ids: List<Long>): Single<List<ScpAssetModel>> = repository.getAssets(ids)

    /** Loads the stored statuses, before assets are looked up. */
    fun initialize(): Completable = loadLocal()

    /** The menu's categories fetched anew, as a stream, for no particular placement. */
    fun loadCategories(type: ScpMenuType, isPremium: Boolean): Observable<List<ScpAssetCategoryModel>> =
        getCategories(type, isPremium, "")

    /** Loads the stored ready statuses before the local categories are read. */
    fun loadLocal(): Completable = loadStatuses().ignoreElement()

    fun getAssetStatus(asset: ScpAssetModel): ScpAssetRecord = getAssetRecord(asset)

    /** Forgets the in-memory ready records and statuses (SettingsHolder.reset). */
    fun clearRecords() {
        records.clear()
        statuses.clear()
    }

    fun loadCachedCategories(type: ScpMenuType): Single<List<ScpAssetCategoryModel>> = repository.getCachedCategories(type)

    fun loadCategoryAssets(categoryId: Long): Observable<List<ScpAssetModel>> = repository.observeChildren(categoryId)

    /** The CDN prefix that asset zips and thumbnails are fetched from. */
    fun cdnPrefix(): String = repository.getCdnPrefix()

    /** The asset's status, made INITIAL when the asset is first asked for. */
    fun getStickerStatus(asset: ScpAssetModel): DefaultPolicy = statuses.getOrPut(asset.id) { DefaultPolicy(asset) }

    /** The status kept for the asset, or null when none was made or saved yet. */
    fun findStickerStatus(key: AssetInfo): DefaultPolicy? = statuses[key.id]

    /** Every status made or saved so far; the stored records (ScpDB's asset_status) are read in first. */
    fun loadStatuses(): Single<List<DefaultPolicy>> = repository.getAllCategories()
        .map { stored -> stored.forEach { records.putIfAbsent(it.id, it) }; statuses.values.toList() }

    fun saveStickerStatus(policy: DefaultPolicy): Completable = Completable.fromAction {
        statuses[policy.getId()] = policy
    }

    /** The ids of these assets that the server does not publish for this engine version. */
    fun getUnpublishedAssetIds(ids: List<Long>, engineVersion: String): Single<List<Long>> =
        repository.loadRemoteAssets(ids, engineVersion).toSingle(emptyList())

    /** The asset with this id, or the empty model when it is not stored. */
    fun getAsset(id: Long): Single<ScpAssetModel> = repository.getAssetModel(id)

    /** The stored asset with this id, if there is one. */
    fun findAsset(id: Long): Maybe<ScpAssetModel> = repository.getAssets(listOf(id)).flattenAsObservable { it }.firstElement()

    /** The asset's download record, made at the asset's version and current status when first asked for. */
    fun getAssetRecord(asset: ScpAssetModel): ScpAssetRecord = records.getOrPut(asset.id) {
        ScpAssetRecord(asset.id, asset.version.toLong(), getStickerStatus(asset).state())
    }

    /** Sets the record's ready status and the asset's status kept here alike, and stores it (ScpDB's asset_status). */
    fun updateReadyStatus(record: ScpAssetRecord, status: StickerReadyStatus) {
        record.readyStatus = status
        statuses[record.id]?.changeReadyStatus(status)
        repository.updateStatus(record).subscribeOn(Schedulers.io()).subscribe({}, { it.printStackTrace() })
    }

    fun mediaConfig(): MediaConfig = mediaConfig

    /** The settings that EPDslrRepository fetches its sticker's zip with. */
    inner class MediaConfig {
        /** The CDN prefix that EPScpGenerator.generate builds the sticker's zip URL on, as cdnPrefix(). */
        fun videoMimeType(): String = cdnPrefix()
    }
}
