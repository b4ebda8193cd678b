/*
 * Fixed editor errors, each tied to the message it shows. UNKNOWN carries a Log message with fixed
 * text, and the other two carry tooltips from string resources.
 */
package com.linecorp.sodacam.android.ep.model

import com.linecorp.sodacam.android.ep.model.PopupMessage.Log as Log2
import com.linecorp.sodacam.android.ep.model.PopupMessage.Tooltip
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.toUiText as asResModel
import unnamed.ErrorInfo

enum class EPCommonError(override val message: PopupMessage) : ErrorInfo {
    UNKNOWN(Log2("Unknown Error")),
    NETWORK_DISCONNECT(Tooltip(R.string.alert_network_error.asResModel())),
    NO_FACE(Tooltip(R.string.edit_hdskin_noface.asResModel()))
}
