/*
 * Returns true only when the given reshape list has no entries.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeListItem

class RequestReshapeListEmpty {
    suspend operator fun invoke(reshapeList: List<ReshapeListItem>): Boolean {
        return reshapeList.isEmpty()
    }
}
