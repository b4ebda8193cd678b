/*
 * Downloads a file for a script's server request and answers with a JSON response string. fetch
 * builds the final URL from the url type's base, the converted path and a serviceType query
 * parameter. Then, inside a Single, it picks the authorization value, builds the request, runs it
 * on a client chosen by url type, and saves a 200 body to a temp file. It passes a JSON object
 * holding that file's path to parseResponse. A failure at any stage becomes an error response
 * rather than a failed Single.
 */
package unnamed

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.linecorp.b612.android.definition.exception.InvalidStatusCodeException
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.script.server_request.UrlType
import io.reactivex.Single
import java.util.Objects
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * 스크립트 서버 요청으로 파일을 다운로드하는 HTTP 클라이언트.
 *
 * 다운로드된 파일은 로컬 임시 파일로 저장되고 경로를 JSON으로 반환합니다.
 */
class RemoteFileDownloader : BaseApiClient() {

    fun buildRequest(url: String, postParam: String?, fileParam: String?, sessionKey: String?): Request {
        return buildRequest4(url, postParam, fileParam, sessionKey)
    }

    fun fetch(parsedRequest: ScriptToServerRequest): Single<String> {
        // 응답에 사용하는 URL (serviceType 파라미터 제외)
        val base = parsedRequest.urlType.getBaseUrl(false)
        val urlForServer = base + convertImageExtension(parsedRequest.url)
        // Joins with & when the path already carries a query; for example, a.jpg?x=1 becomes
        // a.jpg?x=1&serviceType=…, while a.jpg gets ?serviceType=….
        val separator = if (urlForServer.contains("?")) "&" else "?"
        val finalUrl = "$urlForServer${separator}serviceType=$serviceType"

        // The callable runs on subscription, so the session key is read at that moment, not when
        // fetch is called.
        return Single.fromCallable {
            val currentSessionKey = AccountStore.getSessionKey()
            // VISION_API requests with a non-empty authUrl fetch a separate authorization value
            // first; every other request sends the current session key.
            val scriptUrlParam = if (parsedRequest.urlType == UrlType.VISION_API && parsedRequest.authUrl.isNotEmpty()) {
                requestAuthorization(parsedRequest)
            } else {
                currentSessionKey
            }

            val httpRequest = buildRequest(
                finalUrl,
                parsedRequest.postParam,
                parsedRequest.fileParam,
                scriptUrlParam
            )

            val client = when (parsedRequest.urlType) {
                UrlType.VISION_API -> HttpClientFactory.INSTANCE_MOON.get()
                else -> HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()
            }

            var response: Response? = null
            try {
                response = FirebasePerfOkHttpClient.execute(client.newCall(httpRequest))
                if (response.code == 200) {
                    // The body is streamed straight into a new temp file, and the JSON holding its
                    // canonical path is the value of this block.
                    response.body!!.byteStream().use { input ->
                        val file = FileNameHelper.createTempFile()
                        file.outputStream().use { output ->
                            input.copyTo(output)
                        }
                        // Return as JSON with file path
                        val resultJson = JSONObject()
                        resultJson.put("file", file.canonicalPath)
                        resultJson.toString()
                    }
                } else {
                    // Any code other than 200 throws with the body text or a fallback message;
                    // onErrorReturn below turns this into an error response.
                    throw InvalidStatusCodeException(
                        response.body?.string() ?: "failed to download",
                        response.code
                    )
                }
            } finally {
                // Runs on every path, including when execute throws and response is still null.
                ResponseCloser.closeQuietly(response)
            }
        }
            .flatMap { response -> parseResponse(response) }
            .map { json -> buildSuccessResponse(parsedRequest.requestId, urlForServer, json, 0) }
            .onErrorReturn { error ->
                Objects.toString(error)
                buildErrorResponse(parsedRequest.requestId, urlForServer, error)
            }
    }

    /**
     * fetch calls this for VISION_API requests that have an authUrl; it returns the base class's
     * fetchAuthorization result.
     */
    fun requestAuthorization(parsedRequest: ScriptToServerRequest): String {
        return fetchAuthorization(parsedRequest)
    }
}
