package com.linecorp.sodacam.android.ep.model

import com.fendezo.viewcomponent.common.model.resource.UiText

/** The message of an edit error (unnamed.EditError), as its screen shows it. */
sealed interface EditErrorMessage {
    /** A text the screen resolves and shows in a dialog. */
    data class Text(val text: UiText) : EditErrorMessage
}
