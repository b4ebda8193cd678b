package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * What a category tab of the AI face list asks of its owner: the tap and the live selection.
 */
interface AiFaceCategoryListener {
    /** position is the holder's adapter position at tap time, -1 once detached. */
    fun onItemClick(item: EPAiFaceCategory, position: Int)

    fun observeSelected(item: EPAiFaceCategory): Flow<Boolean>
}
