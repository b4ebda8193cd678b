package unnamed

import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.linecorp.sodacam.android.ep.photo.model.ApiError2
import com.linecorp.sodacam.android.ep.photo.model.EPMoonErrorCode

/**
 * An editor error: the popup message (tooltip, confirm or retry) that tells the user of it.
 */
interface ErrorInfo {
    val message: PopupMessage

    companion object {
        /**
         * The error of a failed AI request as the effect's script reports it when it hides its
         * progress: the request's status code as ApiError2 gives it (101 no network, 102 timeout or
         * too many requests, 103 server error). Any other code (104, a cancel) is no error to show.
         */
        fun fromCode(code: Int): ErrorInfo? = when (code) {
            101 -> ApiError2.NetworkDisconnect
            102 -> ApiError2.TimeoutError("")
            103 -> ApiError2.ServerError2("", EPMoonErrorCode.NONE)
            else -> null
        }
    }
}
