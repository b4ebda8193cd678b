package unnamed

import com.linecorp.sodacam.android.ep.model.PopupMessage

/**
 * An editor error: the popup message (tooltip, confirm or retry) that tells the user of it.
 */
interface ErrorInfo {
    val message: PopupMessage
}
