package unnamed

import unnamed.EditAction

class SetBgCorrection(private val value: Boolean, private val model: EPReshapeViewModel) {
    suspend operator fun invoke() {
        // Goes through eventChannel, unlike SetContent, which uses commandChannel.
        model.eventChannel.send(EditAction.SetBgCorrection(value))
    }
}
