package unnamed

import com.fendezo.common.scp.ScpMenuType
import com.fendezo.common.scp.model.ScpAssetCategoryModel
import com.fendezo.common.scp.model.ScpAssetModel
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The asset side of the scp store, as StickerAssetContainer reads it: the stored assets, and the
 * assets fetched anew from the server, the categories of a menu and the CDN prefix that the server
 * answered with (AssetRepositoryImpl implements it).
 */
interface AssetRepository {
    fun getAssets(ids: List<Long>): Single<List<ScpAssetModel>>

    fun refreshAssets(ids: List<Long>): Single<List<ScpAssetModel>>

    /** Fetches the menu's categories for the position ("EDIT", ...), stores them, then reads them back. */
    fun requestCategories(type: ScpMenuType, isPremium: Boolean, position: String): Maybe<List<ScpAssetCategoryModel>>

    /** The menu's categories as last stored. */
    fun getCachedCategories(type: ScpMenuType): Single<List<ScpAssetCategoryModel>>

    /** The stored assets of the stored category with this id. */
    fun observeChildren(categoryId: Long): Observable<List<ScpAssetModel>>

    /** The CDN prefix of the last server answer, which asset files and thumbnails are read from. */
    fun getCdnPrefix(): String

    /** Fetches the assets not stored yet for this engine version; emits the ids the server did not return. */
    fun loadRemoteAssets(ids: List<Long>, engineVersion: String): Maybe<List<Long>>

    /** The stored asset, or the empty model when none is stored. */
    fun getAssetModel(assetRowId: Long): Single<ScpAssetModel>

    /** The stored ready records of the assets. */
    fun getAllCategories(): Single<List<ScpAssetRecord>>

    /** Stores the asset's ready record. */
    fun updateStatus(status: ScpAssetRecord): Completable
}
