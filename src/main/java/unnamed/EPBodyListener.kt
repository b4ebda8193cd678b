package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyItem
import kotlinx.coroutines.flow.Flow

/**
 * What a body menu item asks of its owner: the tap, whether it is selected, whether its value
 * differs from none (the modified mark fades with it) and whether it shows the new mark.
 */
interface EPBodyListener {
    /** position is the holder's adapter position at tap time, -1 once detached. */
    fun onItemClick(item: EPBodyItem, position: Int)

    fun selectedFlow(item: EPBodyItem): Flow<Boolean>

    fun fadeStateFlow(item: EPBodyItem): Flow<Boolean>

    fun newFlow(item: EPBodyItem): Flow<Boolean>
}
