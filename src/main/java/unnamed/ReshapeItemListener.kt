/*
 * A row reports a tap with its adapter position, then collects one Boolean flow per item for each
 * state it draws: applied, enabled, selected and new mark.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeMenuModel
import kotlinx.coroutines.flow.Flow

/** Clicks and per-row state of the reshape menu's item rows. */
interface ReshapeItemListener {
    fun onClickItem(item: ReshapeMenuModel.Item, position: Int)
    fun appliedFlow(item: ReshapeMenuModel.Item): Flow<Boolean>
    fun enabledFlow(item: ReshapeMenuModel.Item): Flow<Boolean>
    fun isSelectedFlow(item: ReshapeMenuModel.Item): Flow<Boolean>
    fun newMarkFlow(item: ReshapeMenuModel.Item): Flow<Boolean>
}
