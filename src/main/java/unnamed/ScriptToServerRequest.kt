/*
 * Carries one request from a script to the server: its id, method and URL type, the URL and auth
 * URL, post and file parameters as strings, and whether loading is shown.
 */
package unnamed

import com.linecorp.sodacam.android.script.server_request.MethodType
import com.linecorp.sodacam.android.script.server_request.UrlType

data class ScriptToServerRequest(
    /** 요청Id */
    val requestId: String,
    /** 메소드 타입 */
    val methodType: MethodType,
    /** URL 타입 */
    val urlType: UrlType,
    /** 요청URL */
    val url: String,
    val authUrl: String,
    val postParam: String,
    val fileParam: String,
    /** 로딩표시여부 */
    val showLoading: Boolean,
)
