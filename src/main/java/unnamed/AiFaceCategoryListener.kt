package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * What a category tab of the AI face list asks of its owner: the tap and the live selection.
 */
interface AiFaceCategoryListener {
    /** position is the holder's adapter position at tap time, -1 once detached. */
    fun onItemClick(item: EPAiFaceCategory, position: Int) = onCategoryClick(item, position)

    fun observeSelected(item: EPAiFaceCategory): Flow<Boolean> = isSelected(item)

    /** The AI face screen's name for onItemClick. */
    fun onCategoryClick(item: EPAiFaceCategory, adapterPosition: Int) {}

    /** The AI face screen's name for observeSelected; a tab that is never told is not selected. */
    fun isSelected(item: EPAiFaceCategory): Flow<Boolean> = flowOf(false)
}
