package unnamed

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId
import com.linecorp.sodacam.android.ep.model.EditErrorMessage

/**
 * An error an edit screen reports to the user after an AI process ends badly (the liquify
 * background lock): its message is what the screen shows in its error dialog.
 */
sealed interface EditError {
    val message: EditErrorMessage
}

/** The device is offline, or the server said the network failed. */
object NetworkError : EditError {
    override val message: EditErrorMessage = EditErrorMessage.Text(fromResId(R.string.error_network))
}

/** The AI process failed for any other reason. */
object ProcessError : EditError {
    override val message: EditErrorMessage = EditErrorMessage.Text(fromResId(R.string.edit_ai_error_processing_popup))
}
