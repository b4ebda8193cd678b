package unnamed

import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrMenu
import kotlinx.coroutines.flow.Flow

/**
 * What a row of the DSLR blur's menu asks its screen: what a tap does and whether the menu is
 * the selected one.
 */
interface DslrMenuListener {
    fun onMenuClick(item: EPDslrMenu, position: Int)

    fun observeMenuSelected(item: EPDslrMenu): Flow<Boolean>
}
