package unnamed

import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId
import com.linecorp.sodacam.android.ep.model.PopupMessage

/** An AI process stopped for want of the network: the user is offered a retry. */
object NetworkErrorType : ErrorInfo {
    override val message: PopupMessage = PopupMessage.Retry(fromResId(R.string.error_network))
}

/** An AI process failed on its way (the server's or the engine's failure): the user is offered a retry. */
object ProcessErrorType : ErrorInfo {
    override val message: PopupMessage = PopupMessage.Retry(fromResId(R.string.edit_ai_error_processing_popup))
}
