/*
 * Posts a set-content command for the bound item on the view model's command channel, not the
 * event channel that the action senders use.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import unnamed.EditContent
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.EPReshapeViewModel

class SetContent(private val item: ReshapeItem, private val model: EPReshapeViewModel) {
    suspend operator fun invoke() {
        model.commandChannel.send(EditContent.Set(item))
    }
}
