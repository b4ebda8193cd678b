/*
 * Immutable asset category record with an ID, a modified value, a title and type, asset IDs and
 * optional extras; EMPTY holds zeros, empty strings, no assets and nulls.
 */
package unnamed

import com.fendezo.common.scp.model.ScpAssetCategoryAdditionalInfo

data class ScpAssetCategoryEntity(
    val id: Long,
    val modified: Long,
    val title: String,
    val type: String,
    val assetIds: List<String>,
    val subType: String?,
    val defaultCategory: Boolean,
    val additionalInfo: ScpAssetCategoryAdditionalInfo?
) {

    companion object {
        val EMPTY = ScpAssetCategoryEntity(0, 0, "", "", listOf(), null, false, null)
    }
}
