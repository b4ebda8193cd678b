package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceState
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem
import kotlinx.coroutines.flow.Flow

/**
 * What a row of the photo editor's enhance list asks of its owner: the tap, and the live load
 * state and selection of the item it shows.
 */
interface EnhanceItemListener {
    fun onItemClick(item: EnhanceItem)

    /** The item's model load state; the row shows progress while loading and retry on failure. */
    fun state(item: EnhanceItem): Flow<EPEnhanceState>

    fun selected(item: EnhanceItem): Flow<Boolean>
}
