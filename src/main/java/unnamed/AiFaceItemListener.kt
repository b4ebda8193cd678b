package unnamed

import com.fendezo.common.scp.model.StickerReadyStatus
import kotlinx.coroutines.flow.Flow

/**
 * What an AI face item of the list asks of its owner: the tap, the live selection and the item's
 * download state.
 */
interface AiFaceItemListener {
    /** adapterPosition is the holder's adapter position at tap time, -1 once detached. */
    fun onItemClick(item: AiFaceItem, adapterPosition: Int)

    fun isSelected(aiFaceItem: AiFaceItem): Flow<Boolean>

    fun downloadState(aiFaceItem: AiFaceItem): Flow<StickerReadyStatus>
}
