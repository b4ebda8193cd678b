package unnamed

import android.view.View
import com.linecorp.sodacam.android.ep.model.EPContentMenu
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * What a tab of the photo editor's content menu asks of its owner: the tap, a hook when the
 * row is attached, and the live new-mark and selection state of its menu.
 */
interface EPContentMenuListener {
    /** position is the holder's adapter position at tap time, -1 once detached. */
    fun onItemClick(item: EPContentMenu, position: Int) = onClick(item, position)

    /** The tap on a tab, as the photo editor screen handles it. */
    fun onClick(item: EPContentMenu, position: Int)

    fun onBind(holderScope: CoroutineScope, root: View, item: EPContentMenu, bindingAdapterPosition: Int)

    /** Whether the menu's new mark shows. */
    fun markFlow(item: EPContentMenu): Flow<Boolean> = newMarkFlow(item)

    /** The menu's new-mark state, as the photo editor screen serves it. */
    fun newMarkFlow(item: EPContentMenu): Flow<Boolean>

    fun selectedFlow(item: EPContentMenu): Flow<Boolean>
}
