/*
 * Looks up the bound reshape item's power at the given index; a missing index or item counts as
 * unmodified.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import unnamed.BeautyPowerSource

class IsModified(
    private val item: ReshapeItem,
) {
    suspend operator fun invoke(index: Int, data: Map<Int, Map<ReshapeItem, BeautyPowerSource>>): Boolean =
        data[index]?.get(item)?.isModified() ?: false
}
