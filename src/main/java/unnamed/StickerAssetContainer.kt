package unnamed

import android.media.MediaCodecList
import android.media.MediaFormat
import com.fendezo.common.scp.ScpMenuType
import com.fendezo.common.scp.model.ScpAssetCategoryModel
import com.fendezo.common.scp.model.ScpAssetModel
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap

/**
 * The scp asset container: the assets (stored ones, or fetched from the server) and the ready
 * status of each, by asset id. SettingsHolder builds the one the app uses.
 */
class StickerAssetContainer(
    private val repository: AssetRepository,
    private val eventListener: EventSource
) {
    private val statuses = ConcurrentHashMap<Long, DefaultPolicy>()
    private val mediaConfig = MediaConfig()

    fun getLocalAssets(ids: List<Long>): Single<List<ScpAssetModel>> = repository.getAssets(ids)

    fun fetchAssets(ids: List<Long>): Single<List<ScpAssetModel>> = repository.refreshAssets(ids)

    /** The menu's categories fetched anew; none when the server gave none. */
    fun loadCategories(type: ScpMenuType, isPremium: Boolean, position: String): Single<List<ScpAssetCategoryModel>> =
        repository.requestCategories(type, isPremium, position).toSingle(emptyList())

    fun loadCachedCategories(type: ScpMenuType): Single<List<ScpAssetCategoryModel>> = repository.getCachedCategories(type)

    fun loadCategoryAssets(categoryId: Long): Observable<List<ScpAssetModel>> = repository.observeChildren(categoryId)

    /** The CDN prefix that asset zips and thumbnails are fetched from. */
    fun cdnPrefix(): String = repository.getCdnPrefix()

    /** The asset's status, made INITIAL when the asset is first asked for. */
    fun getStickerStatus(asset: ScpAssetModel): DefaultPolicy = statuses.getOrPut(asset.id) { DefaultPolicy(asset) }

    /** The status kept for the asset, or null when none was made or saved yet. */
    fun findStickerStatus(key: AssetInfo): DefaultPolicy? = statuses[key.id]

    /** Every status made or saved so far. */
    fun loadStatuses(): Single<List<DefaultPolicy>> = Single.fromCallable { statuses.values.toList() }

    fun saveStickerStatus(policy: DefaultPolicy): Completable = Completable.fromAction {
        statuses[policy.getId()] = policy
    }

    fun mediaConfig(): MediaConfig = mediaConfig

    /** What the assets' media is made for on this device. */
    class MediaConfig {
        /** HEVC where the device has an HEVC encoder, else AVC. */
        fun videoMimeType(): String {
            val hasHevc = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
                info.isEncoder && info.supportedTypes.any { it.equals(MediaFormat.MIMETYPE_VIDEO_HEVC, true) }
            }
            return if (hasHevc) MediaFormat.MIMETYPE_VIDEO_HEVC else MediaFormat.MIMETYPE_VIDEO_AVC
        }
    }
}
