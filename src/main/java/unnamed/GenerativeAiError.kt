package unnamed

import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.toUiText as asResModel

/** Why an AI remove (generative) request could not start, with the message that tells the user. */
enum class GenerativeAiError(override val message: PopupMessage) : ErrorInfo {
    NETWORK_UNAVAILABLE(PopupMessage.Tooltip(R.string.alert_network_error.asResModel())),
}
