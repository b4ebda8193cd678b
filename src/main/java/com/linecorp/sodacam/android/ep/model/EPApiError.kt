/*
 * Maps failures of editor API calls to a fixed set of error objects. Each object carries a popup
 * message and a numeric code. fromException is the conversion point for caught exceptions.
 */
package com.linecorp.sodacam.android.ep.model

import com.linecorp.sodacam.android.ep.model.PopupMessage.Confirm
import com.linecorp.sodacam.android.ep.model.PopupMessage.Tooltip
import com.linecorp.sodacam.android.script.ErrorType
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.toUiText as asResModel
import java.net.SocketTimeoutException
import retrofit2.HttpException
import unnamed.ErrorInfo

/**
 * code defaults to 103 and detail to empty, so NetworkError reports 103. Codes are not unique: 101
 * and 102 are each shared by two objects.
 */
sealed class EPApiError(override val message: PopupMessage = PopupMessage.None,
                        private val code: Int = 103,
                        private val detail: String = "") : ErrorInfo {
    data object NetworkError : EPApiError(Tooltip(R.string.studio_temporary_error.asResModel()))

    data object NetworkConnectError : EPApiError(Tooltip(R.string.alert_network_error.asResModel()), 101)

    data object NetworkTimeoutError : EPApiError(Confirm(R.string.studio_temporary_error.asResModel()), 102)

    data object HealthCheckError : EPApiError(Confirm(R.string.edit_aiface_error429_processing_popup.asResModel()), 102)

    data object CancelError : EPApiError(Tooltip(R.string.edit_enhance_convert_retry.asResModel()), 101)

    companion object {

        /**
         * Only the exception type and HTTP status decide the result. An HttpException whose status
         * equals ErrorType.HEALTH_CHECK_ERROR.code gives HealthCheckError, and any other status
         * gives NetworkError. A SocketTimeoutException gives NetworkTimeoutError, and every other
         * exception falls back to NetworkError.
         */
        fun fromException(e: Exception): EPApiError {
            return when (e) {
                is HttpException -> {
                    if (e.code() == ErrorType.HEALTH_CHECK_ERROR.code) {
                        HealthCheckError
                    } else {
                        NetworkError
                    }
                }
                is SocketTimeoutException -> {
                    NetworkTimeoutError
                }
                else -> {
                    NetworkError
                }
            }
        }
    }
}
