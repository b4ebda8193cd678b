package unnamed

import kotlinx.coroutines.flow.Flow

/** What the reshape menu's group row asks its screen. */
interface ReshapeGroupListener {
    fun getSpacing(): Int
    fun selectedGroupFlow(): Flow<ReshapeMenuGroup?>
    fun onClickGroup(item: ReshapeMenuGroup, position: Int)
    fun onClickMore()
    fun expandedGroupFlow(): Flow<ReshapeMenuGroup?>
}
