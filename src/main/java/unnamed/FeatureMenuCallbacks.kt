package unnamed

import com.linecorp.sodacam.android.ep.model.MenuItem
import kotlinx.coroutines.flow.Flow

/**
 * What a row of the photo-edit feature menu list asks of its screen: the click, and the flows that
 * drive the row's selected state, its new and free-use badges and whether it is disabled.
 */
interface FeatureMenuCallbacks<in T : MenuItem> {
    /** The row for [item] at adapter [position] was tapped. */
    fun onMenuClick(item: T, position: Int)

    /** Emits whether [item] is the selected menu. */
    fun selectedFlow(item: T): Flow<Boolean>

    /** Emits whether [item] shows its new badge. */
    fun hasNewFlow(item: T): Flow<Boolean>

    /** Emits whether [item] can be used for free (free badge). */
    fun isFreeUseFlow(item: T): Flow<Boolean>

    /** Emits whether [item] is disabled (dimmed, not clickable). */
    fun disabledFlow(item: T): Flow<Boolean>
}
