/*
 * Sends a reshape progress action for one track, item and partial option to the view model's event
 * channel.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import com.fendezo.common.beauty.kuru.PartialOption
import unnamed.EditAction
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.EPReshapeViewModel

class SendSetReshape(private val trackId: Int, private val item: ReshapeItem, private val partialOption: PartialOption, private val value: Float, private val model: EPReshapeViewModel) {
    suspend operator fun invoke() {
        // send may suspend until the channel accepts the action, so the caller waits for delivery.
        model.eventChannel.send(EditAction.SetReshapeProgress(trackId,item,partialOption,value))
    }
}
