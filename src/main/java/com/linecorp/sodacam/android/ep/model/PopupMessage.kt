/*
 * Models the popups the UI can show as a sealed set: none, a tooltip with text and animation, a
 * plain log string, and confirm or retry dialogs whose button labels default to the common OK and
 * network-retry string resources, letting a when cover every case.
 */
package com.linecorp.sodacam.android.ep.model

import com.linecorp.sodacam.android.ep.common.tooltip.EditTextAnim
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.viewcomponent.common.model.resource.toUiText

sealed interface PopupMessage {
    data object None : PopupMessage

    data class Tooltip(
        val text: UiText = UiText.Empty,
        val anim: EditTextAnim = EditTextAnim.DEFAULT,
    ) : PopupMessage

    data class Log(val text: String) : PopupMessage

    data class Confirm(
        val text: UiText,
        val btnText: UiText = R.string.common_ok.toUiText(),
    ) : PopupMessage

    data class Retry(
        val text: UiText,
        val btnText: UiText = R.string.error_network_retry.toUiText(),
    ) : PopupMessage
}
