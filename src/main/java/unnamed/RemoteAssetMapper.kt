package unnamed

import com.fendezo.common.scp.data.remote.ScpAssetCategoriesJson
import com.fendezo.common.scp.data.remote.ScpAssetDto

/**
 * Takes the asset records out of a categories answer of the SCP server. The categories only hold
 * asset ids; the assets themselves come in the answer's own asset list, in server order. Their
 * file paths stay relative to the answer's CDN prefix.
 */
object RemoteAssetMapper {

    fun toAssets(response: ScpAssetCategoriesJson): List<ScpAssetDto> = response.assets

    fun getAssets(response: ScpAssetCategoriesJson): List<ScpAssetDto> = toAssets(response)

    fun collectAssets(response: ScpAssetCategoriesJson): List<ScpAssetDto> = toAssets(response)

    fun extractAssets(response: ScpAssetCategoriesJson): List<ScpAssetDto> = toAssets(response)
}
