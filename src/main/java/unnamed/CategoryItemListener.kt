package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * What a category tab of the AI hair list asks of its owner: the tap and the live selection.
 */
interface CategoryItemListener {
    /** position is the holder's adapter position at tap time, -1 once detached. */
    fun onCategoryClick(item: CategoryItem, i: Int)

    fun categoryState(item: CategoryItem): Flow<*>
}
