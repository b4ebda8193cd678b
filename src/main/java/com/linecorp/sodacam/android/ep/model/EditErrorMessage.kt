package com.linecorp.sodacam.android.ep.model

import com.fendezo.viewcomponent.common.model.resource.UiText

/** The popup message of an edit error (unnamed.EditError) that its screen shows in its own dialog. */
sealed interface EditErrorMessage : PopupMessage {
    /** A text the screen resolves and shows in a dialog. */
    data class Text(val text: UiText) : EditErrorMessage
}
