/*
 * Turns failed API calls into ApiError2 values that each carry a popup message, an error code, a
 * numeric status and a detail string. Raw OkHttp responses and Retrofit HttpExceptions are first
 * parsed into EPMoonResponse, and fromResponse then picks a subclass from the mapped error code.
 * fromException also handles socket timeouts and any other exception. The shown subclasses use
 * status 101 for a disconnect, 102 for timeout and rate limit, and 103 for server and unknown
 * errors.
 */
package com.linecorp.sodacam.android.ep.photo.model

import com.linecorp.sodacam.android.ep.model.PopupMessage
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.resource.fromResId
import java.io.IOException
import java.net.SocketTimeoutException
import okhttp3.Response
import retrofit2.HttpException
import unnamed.ErrorInfo
import unnamed.stackTraceToString

/**
 * API 에러를 나타내는 클래스
 */
sealed class ApiError2(
  override val message: PopupMessage = PopupMessage.None,
  val errorCode: EPMoonErrorCode = EPMoonErrorCode.NONE,
  val statusCode: Int = 103,
  /**
   * API 에러에 대한 detail 메시지
   */
  val detail: String = "",
) : ErrorInfo {


  /**
   * 서버 에러
   */
  class ServerError2(response: String, moonErrorCode: EPMoonErrorCode) : ApiError2(
    message = PopupMessage.Confirm(
      fromResId(R.string.alert_network_error),
    ),
    errorCode = moonErrorCode,
    statusCode = 103,
    detail = response,
  )

  /**
   * 시간초과
   */
  class TimeoutError(response: String) : ApiError2(
    message = PopupMessage.Confirm(
      fromResId(R.string.alert_network_error),
    ),
    errorCode = EPMoonErrorCode.AI_DRAWING_API_TIMEOUT,
    statusCode = 102,
    detail = response,
  )

  /**
   * 최대 요청횟수 초과
   */
  class TooManyRequestsError(response: String) : ApiError2(
    message = PopupMessage.Confirm(
      fromResId(R.string.alert_network_error),
    ),
    errorCode = EPMoonErrorCode.AI_DRAWING_API_TOO_MANY_REQUESTS,
    statusCode = 102,
    detail = response,
  )

  /**
   * Network disconnect
   */
  data object NetworkDisconnect : ApiError2(
    message = PopupMessage.Tooltip(fromResId(R.string.alert_network_error)),
    errorCode = EPMoonErrorCode.NONE,
    statusCode = 101,
    detail = "",
  )

  /**
   * Unknown error
   */
  data class Unknown(
    val e: Exception,
  ) : ApiError2(
    message = PopupMessage.Log("[Unknown] : ${e.message}\n${e.stackTraceToString()}"),
    errorCode = EPMoonErrorCode.NONE,
    statusCode = 103,
    detail = "",
  )

  companion object {

    /**
     * Declares IOException to Java callers, since this method lets it propagate from
     * EPMoonResponse.fromResponse without catching it.
     */
    @Throws(IOException::class)
    fun fromHttpResponse(response: Response): ApiError2 {
      return fromResponse(EPMoonResponse.fromResponse(response))
    }

    fun fromResponse(response: EPMoonResponse?): ApiError2 {
      if (response == null) {
        // A missing response becomes Unknown, so it yields a Log message built from this synthetic
        // exception and status 103 instead of a Confirm popup.
        return Unknown(NullPointerException("response is Null"))
      }
      // Any status and code pair that fromHttpStatusAndCode does not map becomes UNKNOWN and ends up
      // as ServerError2.
      val epMoonErrorCode =
        EPMoonErrorCode.fromHttpStatusAndCode(response.status, response.code)
          ?: EPMoonErrorCode.UNKNOWN

      // The serialized response is kept as detail on every error built below.
      val errorResponse = response.toJsonString()

      // Only the too-many-requests and timeout codes get their own subclasses; every other code
      // stays on ServerError2 as its errorCode.
      return when (epMoonErrorCode) {
        EPMoonErrorCode.AI_DRAWING_API_TOO_MANY_REQUESTS ->
          TooManyRequestsError(errorResponse)

        EPMoonErrorCode.AI_DRAWING_API_TIMEOUT ->
          TimeoutError(errorResponse)

        else ->
          ServerError2(errorResponse, epMoonErrorCode)
      }
    }

    /**
     * 예외로부터 API 에러를 생성
     */
    fun fromException(e: Exception): ApiError2 {
      if (e is HttpException) {
        return fromResponse(EPMoonResponse.fromHttpException(e))
      }
      if (e is SocketTimeoutException) {
        // A client-side timeout has no server body, so detail is empty, but errorCode is the same
        // AI_DRAWING_API_TIMEOUT that a server-reported timeout maps to.
        return TimeoutError("")
      }

      // Any other exception, including other IOExceptions, becomes Unknown; nothing in this
      // factory produces NetworkDisconnect.
      return Unknown(e)
    }
  }
}
