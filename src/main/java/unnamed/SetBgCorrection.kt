/*
 * Sends the fixed background correction flag as an action on the view model's event channel.
 */
package unnamed

import unnamed.EditAction
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.EPReshapeViewModel

class SetBgCorrection(private val value: Boolean, private val model: EPReshapeViewModel) {
    suspend operator fun invoke() {
        model.eventChannel.send(EditAction.SetBgCorrection(value))
    }
}
