/*
 * Handles the hide-progress script command by reading errorCode and serverErrorCode from the JSON
 * params and reporting the outcome to the optional callback as either an int event or an error
 * event. The command's own reply is a JSON string whose success flag is true when parsing and
 * reporting finish and false when either throws. mapFailType turns the numeric and server codes
 * into a FailType, which is wrapped in AsyncProgressException for error events.
 */
package com.linecorp.sodacam.android.script.async.command

import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import com.linecorp.sodacam.android.script.server_request.AsyncProgressException
import org.json.JSONObject
import unnamed.AsyncParams
import unnamed.CommandHandler
import unnamed.ResultCallback2
import unnamed.UiEvent
import io.reactivex.Single as m8a

class AsyncHideProgress : CommandHandler {
    override fun execute(
            params: AsyncParams,
            callback: ResultCallback2?,
            processHandler: SodaKuruEngineEventListener.ProcessHandler,
    ): m8a<String> {
        // Any exception inside the callable, including malformed params JSON or one thrown by the
        // callback, becomes a reply with success false instead of an error signal.
        return m8a.fromCallable {
            val json = JSONObject(params.params)
            // Missing fields default to 0 and an empty string, so params without errorCode are
            // reported as success.
            val errorCode = json.optInt("errorCode", 0)
            val serverErrorCode = json.optString("serverErrorCode", "")
            reportFailure(callback, errorCode, serverErrorCode)
        }.map { buildResultJson(success = true) }
                .onErrorReturnItem(buildResultJson(success = false))
    }

    fun reportFailure(
            callback: ResultCallback2?,
            errorCode: Int,
            serverErrorCode: String,
    ) {
        // Codes 0 and 9 are forwarded unchanged as IntEvent and skip failure mapping.
        if (isSuccessCode(errorCode)) {
            callback?.onEvent(UiEvent.IntEvent(errorCode))
            return
        }

        val error = mapFailType(errorCode, serverErrorCode)
        when (error) {
            // Code 104 also travels as a plain IntEvent, for example IntEvent(104), while every
            // other FailType becomes an ErrorEvent.
            FailType.DOWNLOAD_CANCELLED -> {
                callback?.onEvent(UiEvent.IntEvent(errorCode))
            }

            else -> {
                callback?.onEvent(UiEvent.ErrorEvent(AsyncProgressException(error)))
            }
        }
    }

    private fun buildResultJson(success: Boolean): String {
        val result =
                JSONObject().apply {
                    put("success", success)
                }
        return result.toString()
    }

    companion object {
        fun isSuccessCode(errorCode: Int): Boolean = errorCode == 0 || errorCode == 9

        // Server error codes are only consulted for error code 103.
        fun mapFailType(errorCode: Int, serverErrorCode: String): FailType {
            // Example: errorCode 103 with "AD0010" gives API_TIMEOUT, 103 with an unlisted server
            // code gives DOWNLOAD_FAILED, and 500 gives ERROR.
            return when (errorCode) {
                101 -> FailType.MOBILE_DATA_OFF
                102 -> FailType.NETWORK_TIMEOUT
                103 ->
                        when (serverErrorCode) {
                            "AV0001",
                            "AV0002",
                            "AD0001",
                            "AD0014" -> FailType.VISION_API_ERROR
                            "AD0010" -> FailType.API_TIMEOUT
                            "AD0011" -> FailType.API_TOO_MANY_REQUESTS
                            else -> FailType.DOWNLOAD_FAILED
                        }
                104 -> FailType.DOWNLOAD_CANCELLED
                201 -> FailType.FACE_DETECTION_FAILED
                203 -> FailType.MORE_THAN_TWO_FACES
                else -> FailType.ERROR
            }
        }
    }

    enum class FailType {
        MOBILE_DATA_OFF,
        NETWORK_TIMEOUT,
        DOWNLOAD_FAILED,
        DOWNLOAD_CANCELLED,
        FACE_DETECTION_FAILED,
        MORE_THAN_TWO_FACES,
        API_TIMEOUT,
        API_TOO_MANY_REQUESTS,
        VISION_API_ERROR,
        ERROR,
    }
}
