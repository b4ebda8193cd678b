package unnamed

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId
import com.linecorp.sodacam.android.ep.model.EditErrorMessage

/**
 * An error an edit screen reports to the user (the editor's ErrorInfo: its message is the popup
 * that tells of it).
 */
typealias EditError = ErrorInfo

/** The device is offline, or the server said the network failed. */
object NetworkError : ErrorInfo {
    override val message: EditErrorMessage = EditErrorMessage.Text(fromResId(R.string.error_network))
}

/** The AI process failed for any other reason. */
object ProcessError : ErrorInfo {
    override val message: EditErrorMessage = EditErrorMessage.Text(fromResId(R.string.edit_ai_error_processing_popup))
}
