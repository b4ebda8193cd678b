/*
 * Wraps an ScpAssetCategoryModel and exposes its asset ids, id and title. The companion holds one
 * shared default instance, built on the empty model, and one shared EPAiFaceCategoryDiff.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model.EPAiFaceCategoryDiff
import com.fendezo.common.scp.model.ScpAssetCategoryModel

data class EPAiFaceCategory(
    private val category: ScpAssetCategoryModel = ScpAssetCategoryModel.empty,
) {

    val assetIds get() = category.assetIds

    val id get() = category.id

    val title get() = category.title

    /**
     * This is data-class equality, so any instance whose model equals ScpAssetCategoryModel.empty
     * counts as default, not only the shared one.
     */
    val isDefault get() = this == DEFAULT

    companion object {
        private val DEFAULT = EPAiFaceCategory()
        private val DIFF = EPAiFaceCategoryDiff()

        val default get() = DEFAULT
        val diff get() = DIFF
    }
}
