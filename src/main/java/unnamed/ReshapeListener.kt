package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeListItem
import kotlinx.coroutines.flow.Flow

/**
 * What a reshape menu row asks of its owner: the tap, and the state flows the row shows
 * (selected, modified marker as (visible, selected), new badge, and the state icon's selection).
 */
interface ReshapeListener {
    fun onItemClick(item: ReshapeListItem.Reshape, position: Int)

    fun selectedState(item: ReshapeListItem.Reshape): Flow<Boolean>

    fun modifiedState(item: ReshapeListItem.Reshape): Flow<kotlin.Pair<Boolean, Boolean>>

    fun newState(item: ReshapeListItem.Reshape): Flow<Boolean>

    fun iconState(item: ReshapeListItem.Reshape): Flow<Boolean>
}
