package unnamed

import com.fendezo.common.scp.model.ScpAssetModel
import io.reactivex.Single

/**
 * The asset side of the scp store, as StickerAssetContainer reads it: the stored assets, and the
 * assets fetched anew from the server (AssetRepositoryImpl implements it).
 */
interface AssetRepository {
    fun getAssets(ids: List<Long>): Single<List<ScpAssetModel>>

    fun refreshAssets(ids: List<Long>): Single<List<ScpAssetModel>>
}
