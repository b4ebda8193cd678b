/*
 * Maps a numeric server error code to an exception carrying the server's message. It returns null
 * when the code matches none of the four known error types, so callers must handle that case
 * themselves.
 */
package unnamed

import com.linecorp.sodacam.android.script.ErrorType
import com.linecorp.sodacam.android.script.server_request.AiFaceMaxNotAvailable
import com.linecorp.sodacam.android.script.server_request.ServiceNotAvailable
import com.linecorp.sodacam.android.script.server_request.SignNoAuthException
import com.linecorp.sodacam.android.script.server_request.TimeOut

object ErrorExceptionFactory {
    /**
     * Codes are checked in order, so if two ErrorType entries shared a code, the first branch
     * would win.
     */
    fun toException(errorCode: Int, errorMessage: String): Exception? {
        return when {
            errorCode == ErrorType.SIGN_NOAUTH.code -> SignNoAuthException(
                errorMessage
            )

            errorCode == ErrorType.HEALTH_CHECK_ERROR.code -> AiFaceMaxNotAvailable(
                errorMessage
            )

            errorCode == ErrorType.TIME_OUT.code -> TimeOut(
                errorMessage
            )

            errorCode == ErrorType.AI_SERVICE_NOT_AVAILABLE.code -> ServiceNotAvailable(errorMessage)
            else -> null
        }
    }
}
