/*
 * Reports whether any edit exists: a background correction edit returns true at once, otherwise
 * any modified power in a non-empty group counts.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import unnamed.BeautyPowerSource

class IsModifiedAny{
    suspend operator fun invoke(
        isBgCorrectionEdited: Boolean,
        data: Map<Int, Map<ReshapeItem, BeautyPowerSource>>,
    ): Boolean {
        if (isBgCorrectionEdited) return true

        if (data.isEmpty()) return false

        // Entries keyed -1 are not counted
        return data
            .filterNot { (key, value) -> key == -1 || value.isEmpty() }
            .any { (_, items) -> items.values.any { it.isModified() } }
    }
}
