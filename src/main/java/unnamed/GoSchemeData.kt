package unnamed

import com.linecorp.sodacam.android.scheme.GoSchemeType
import com.fendezo.common.scp.model.ScpAssetCategoryModel
import com.fendezo.common.scp.model.ScpAssetModel

/**
 * Reads the SCP category and asset ids from the scheme parameters,
 * falling back to the default models' ids when missing or not numeric.
 */
class GoSchemeData(schemeData: String) : DeepLinkData(schemeData) {

    /**
     * Non-numeric text falls back to the empty category id. A non-String value fails the cast.
     */
    val categoryId: Long
        get() = getQueryParams()[GoSchemeType.SCP_CATEGORY_ID.id].let { it as String? }
            ?.toLongOrNull()
            ?: ScpAssetCategoryModel.empty.id

    /**
     * A missing or non-numeric value yields the default asset id.
     */
    val assetId: Long
        get() = getQueryParams()[GoSchemeType.SCP_ID.id].let { it as String? }
            ?.toLongOrNull()
            ?: ScpAssetModel.default.id
}
