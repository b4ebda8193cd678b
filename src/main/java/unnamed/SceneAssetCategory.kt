/*
 * Adapts an scp asset category into a Makeup by copying its id, title and parsed default-content
 * ids into the inherited fields. applyAsset runs at construction and can be called again to
 * re-point the object at another category.
 */
package unnamed

import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.scp.model.ScpAssetCategoryModel

class SceneAssetCategory(
    scpAssetCategoryModel: ScpAssetCategoryModel,
    val enabled: Boolean,
    skipDefaultContent: Boolean
) : Makeup() {

    var asset: ScpAssetCategoryModel = scpAssetCategoryModel
        private set

    /** The scp category this makeup was made from (ScpMakeup.category in the makeup view model). */
    val category: ScpAssetCategoryModel
        get() = asset

    init {
        applyAsset(scpAssetCategoryModel, skipDefaultContent)
    }

    fun applyAsset(scpAssetCategoryModel: ScpAssetCategoryModel, skipDefaultContent: Boolean) {
        asset = scpAssetCategoryModel
        id = scpAssetCategoryModel.id
        displayName = scpAssetCategoryModel.title
        // Falls back to the title when additionalInfo or its makeupType is missing.
        keyName = scpAssetCategoryModel.additionalInfo?.makeupType ?: scpAssetCategoryModel.title
        // The value is 0 when skipDefaultContent is true, when the field is missing, or when it is
        // not numeric, for example "12a". The skip flag does not affect the two mode fields below.
        defaultContent = if (skipDefaultContent) 0L else scpAssetCategoryModel.additionalInfo?.defaultContent?.toLongOrNull() ?: 0L
        defaultContentOriginalMode = scpAssetCategoryModel.additionalInfo?.defaultContentOriginalMode?.toLongOrNull() ?: 0L
        defaultContentHdMode = scpAssetCategoryModel.additionalInfo?.defaultContentHdMode?.toLongOrNull() ?: 0L
    }
}
