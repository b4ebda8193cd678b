package unnamed

import com.linecorp.sodacam.android.ep.model.EPContent

/**
 * Sealed, so a when over EditEvent is exhaustive with these two cases.
 */
sealed interface EditEvent {
    data class NewIntent(val schemeData: String) : EditEvent
    data class ScrollMenu(val content: EPContent) : EditEvent

    /** Steps back out of the open feature. */
    object Back : EditEvent

    companion object {
        fun back(): EditEvent = Back
    }
}
