package unnamed

import com.fendezo.common.scp.model.ScpAssetModel
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * The asset side of the scp store, as StickerAssetContainer reads it: the stored assets, and the
 * assets fetched anew from the server (AssetRepositoryImpl implements it).
 */
interface AssetRepository {
    fun getAssets(ids: List<Long>): Single<List<ScpAssetModel>>

    fun refreshAssets(ids: List<Long>): Single<List<ScpAssetModel>>

    /** Fetches the assets not stored yet for this engine version; emits the ids the server did not return. */
    fun loadRemoteAssets(ids: List<Long>, engineVersion: String): Maybe<List<Long>>

    /** The stored asset, or the empty model when none is stored. */
    fun getAssetModel(assetRowId: Long): Single<ScpAssetModel>
}
