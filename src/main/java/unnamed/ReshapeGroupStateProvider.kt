package unnamed

import kotlinx.coroutines.flow.Flow

/** Whether a group row of the reshape menu is the selected one. */
interface ReshapeGroupStateProvider {
    fun isSelectedFlow(item: ReshapeMenuGroup): Flow<Boolean>
}
