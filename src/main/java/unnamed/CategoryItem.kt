package unnamed

import androidx.recyclerview.widget.DiffUtil
import com.fendezo.common.scp.model.ScpAssetCategoryModel

/**
 * One AI hair category in the category list, wrapping its SCP category model.
 */
data class CategoryItem(
    private val category: ScpAssetCategoryModel = ScpAssetCategoryModel.empty,
) {
    val name: String get() = category.title

    /**
     * The ids of the assets in this category.
     */
    val items: List<Long> get() = category.assetIds

    fun getId(): Long = category.id

    fun categoryId(): Long = category.id

    /**
     * The category model, which the asset loaders take to look up this category's assets.
     */
    fun getKey(): ScpAssetCategoryModel = category

    fun isDefaultCategory(): Boolean = category.defaultCategory

    /**
     * True for the placeholder made from the empty model.
     */
    fun isEmpty(): Boolean = this == EMPTY

    private class Diff : DiffUtil.ItemCallback<CategoryItem>() {
        override fun areItemsTheSame(oldItem: CategoryItem, newItem: CategoryItem): Boolean =
            oldItem.categoryId() == newItem.categoryId()

        override fun areContentsTheSame(oldItem: CategoryItem, newItem: CategoryItem): Boolean =
            oldItem == newItem
    }

    companion object {
        private val EMPTY = CategoryItem()
        private val DIFF: DiffUtil.ItemCallback<CategoryItem> = Diff()

        fun empty(): CategoryItem = EMPTY

        fun diff(): DiffUtil.ItemCallback<CategoryItem> = DIFF

        fun diffCallback(): DiffUtil.ItemCallback<CategoryItem> = DIFF
    }
}
