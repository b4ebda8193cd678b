/*
 * Runs a script's server request inside an RxJava Single. It builds the full URL, makes a blocking
 * HTTP call and saves image bodies to a download file. The response text then goes to
 * parseResponse, and the outcome is wrapped in a success or error string keyed by the request id.
 */
package unnamed

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.linecorp.b612.android.definition.exception.InvalidStatusCodeException
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.script.server_request.UrlType
import java.io.FileOutputStream
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import io.reactivex.Single as m8a

class RemoteImageLoader : ServerRequestHandler() {
	
	// Downloads the response; image bodies are saved to a file and returned as {"file": path}.
	// Any failure is thrown to the caller.
	private fun fetchResponseText(url: String, parsedRequest: ScriptToServerRequest): String {
		val request = buildRequest3(url, parsedRequest.postParam, parsedRequest.fileParam, AccountStore.sessionKey)
		// Vision API requests use the INSTANCE_MOON client, and every other URL type uses the
		// client without a session key.
		val requestObservable = if (parsedRequest.urlType === UrlType.VISION_API) {
			HttpClientFactory.INSTANCE_MOON.get()
		} else {
			HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()
		}
		// Declared outside the try so the finally block can close it even when execute or reading
		// the body throws.
		var response: Response? = null
		return try {
			response = FirebasePerfOkHttpClient.execute(requestObservable.newCall(request))
			// A non-200 status throws with the body text, and the catch below passes it on to the
			// caller.
			if (response!!.code != 200) {
				val body = response.body?.string() ?: "failed to download"
				throw InvalidStatusCodeException(body, response.code)
			}
			// A content type containing "image", such as image/png, is written to a file; any
			// other type, or none, is read as text.
			val contentType = response.body!!.contentType()?.i()
			if (contentType != null && contentType.contains("image")) {
				// Both streams are closed by use whether the copy finishes or throws.
				response.body!!.byteStream().use { inputStream ->
					val destinationFile = FileNameHelper.createDownloadFile()
					FileOutputStream(destinationFile).use { outputStream ->
						inputStream.copyTo(outputStream)
					}
					JSONObject()
						.put("file", destinationFile.canonicalPath)
						.toString()
				}
			} else {
				response.body!!.string()
			}
		} catch (e: Exception) {
			e.toString()
			// Rethrown unchanged so the Single's error path receives the original exception.
			throw e
		} finally {
			HttpUtils.closeQuietly(response)
		}
	}
	
	/**
	 * Passes a fixed code of 0 along with the request id, URL and response text.
	 */
	private fun buildResult(parsedRequest: ScriptToServerRequest, url: String, responseText: String): String {
		return buildSuccessResponse(
			parsedRequest.requestId,
			url,
			responseText,
			0
		)
	}
	
	private fun buildErrorResult(parsedRequest: ScriptToServerRequest, url: String, it: Throwable): String {
		it.toString()
		return buildErrorResponse(
			parsedRequest.requestId,
			url,
			it
		)
	}
	
	override fun buildRequest3(url: String, postParam: String?, fileParam: String?, sessionKey: String?): Request {
		return buildRequest(url, postParam, fileParam, sessionKey)
	}
	
	override fun loadAsync(parsedRequest: ScriptToServerRequest): m8a<String?> {
		// The URL type's base URL is prefixed to the request path after convertImageExtension
		// rewrites it.
		val url = parsedRequest.urlType.getBaseUrl(false) + convertImageExtension(parsedRequest.url)
		return m8a.y {
			fetchResponseText(url, parsedRequest)
		}
			.u { responseText ->
				parseResponse(responseText)
			}
			.B { responseText ->
				buildResult(parsedRequest, url, responseText)
			}
			.G { throwable ->
				buildErrorResult(
					parsedRequest,
					url,
					throwable
				)
			}
	}
}
