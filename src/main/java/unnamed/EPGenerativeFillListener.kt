package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model.EPGenerativeFillItem
import kotlinx.coroutines.flow.Flow

/**
 * What a row of the generative fill list asks of its owner: the tap and the live selection.
 */
interface EPGenerativeFillListener {
    /** position is the holder's adapter position at tap time, -1 once detached. */
    fun onClick(item: EPGenerativeFillItem, position: Int)

    fun selectedFlow(item: EPGenerativeFillItem): Flow<Boolean>
}
