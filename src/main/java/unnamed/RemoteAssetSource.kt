package unnamed

import com.fendezo.common.scp.ScpResourceType
import com.fendezo.common.scp.data.remote.ScpAssetCategoriesJson
import io.reactivex.Maybe

/**
 * The server side of the SCP asset repository (AssetRepositoryImpl): the asset categories of a type
 * and the assets of given ids. Each completes empty when the server sends no result.
 */
interface RemoteAssetSource {
    fun fetchCategories(
        type: String,
        withAllAssets: Boolean,
        position: String,
        resourceType: ScpResourceType?,
        scope: String?
    ): Maybe<ScpAssetCategoriesJson>

    fun fetchAssetsByIds(ids: List<Long>, engineVersion: String): Maybe<ScpAssetCategoriesJson>
}
