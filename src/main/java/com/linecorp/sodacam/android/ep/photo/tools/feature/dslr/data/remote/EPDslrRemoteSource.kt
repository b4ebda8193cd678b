/*
 * Fetches a processed image for a request from a remote service and returns it as a vertically
 * flipped bitmap plus its result file path. requestDslr switches to a background dispatcher and
 * reuses the result file when it already exists. Otherwise it posts form credentials to get a
 * token, then posts the request's files with that token and streams an image reply to disk. Each
 * step returns an OperationResult, and the first ErrorResult ends the chain. Any thrown exception
 * also becomes an ErrorResult.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.data.remote

import android.graphics.BitmapFactory
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventAuth
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventRequest
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.UrlType
import com.linecorp.sodacam.android.ep.photo.model.ApiError2
import com.linecorp.sodacam.android.infra.HttpClientFactory
import java.io.File
import java.io.FileOutputStream
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import unnamed.CoroutineLauncher
import unnamed.DispatcherProvider
import unnamed.DslrResult
import unnamed.EPFileStorage
import unnamed.OperationResult
import unnamed.OperationResult.ErrorResult
import unnamed.OperationResult.SuccessResult
import unnamed.ServiceType
import unnamed.flip

class EPDslrRemoteSource {

    /**
     * Only status 200 counts as success, and the token is read by parsing the body text. Any other
     * code, even another 2xx, becomes an ApiError2 built from the response.
     */
    private fun requestToken(
        request: SimpleEventRequest,
    ): OperationResult<String> {
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("client_id", "YOUR_CLIENT_ID")
            .addFormDataPart("client_secret", "YOUR_CLIENT_SECRET")
            .build()

        val httpRequest = Request.Builder()
            .url(request.aiHairAuthUrl)
            .header("x-Service-Code", ServiceType.getServiceType())
            .post(requestBody)
            .build()

        // The client depends on the request's urlType: MOON gets its own client, and every other
        // type uses the same client as the upload.
        val response = FirebasePerfOkHttpClient.execute(
            when (request.urlType) {
                UrlType.MOON -> HttpClientFactory.INSTANCE_MOON.get()
                else -> HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get()
            }.newCall(httpRequest)
        )

        return if (response.code == 200) {
            SuccessResult(SimpleEventAuth.parseOrEmpty(response.body?.string()).token)
        } else {
            ErrorResult(ApiError2.fromHttpResponse(response))
        }
    }

    private fun downloadImage(
        request: SimpleEventRequest,
        token: String,
    ): OperationResult<String> {
        // Every entry in fileParamList becomes a part named "data". An empty list makes OkHttp's
        // build throw, since a multipart body needs at least one part, and requestDslr's catch
        // turns that into an ErrorResult.
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .apply {
                request.fileParamList.forEach {
                    addFormDataPart("data", it.fileName, File(it.filePath).asRequestBody())
                }
            }
            .build()

        val httpRequest = Request.Builder()
            .url(request.aiHairRequestUrl)
            .addHeader("x-Service-Code", ServiceType.getServiceType())
            .addHeader("x-token", token)
            .post(requestBody)
            .build()

        // Success needs both status 200 and a Content-Type whose main type starts with "image".
        // For example, a 200 carrying JSON goes to the error branch.
        val response =
            FirebasePerfOkHttpClient.execute(HttpClientFactory.INSTANCE_WITHOUT_SESSIONKEY.get().newCall(httpRequest))

        // 이미지를 내려받습니다.
        return if (response.code == 200 && response.body?.contentType()?.type?.startsWith("image") == true) {
            val file = EPFileStorage.instance.getResultFile(request.requestId)
            // Bytes are written to a sibling ".part" file and renamed afterwards. The final file,
            // which requestDslr treats as a finished result, only appears once the copy has
            // completed.
            val partFile = File(file.path + ".part")
            // The nested use calls close both the response body and the output stream, even if the
            // copy throws.
            response.body?.use { body -> FileOutputStream(partFile).use { out -> body.byteStream().copyTo(out) } }
            partFile.renameTo(file)
            SuccessResult(file.canonicalPath)
        } else {
            ErrorResult(ApiError2.fromHttpResponse(response))
        }

    }

    suspend fun requestDslr(
        simpleRequest: SimpleEventRequest,
    ): OperationResult<DslrResult> = CoroutineLauncher.withContext(DispatcherProvider.background()) {
        // If a file for this requestId already exists, both network calls are skipped and the
        // cached image is decoded directly.
        val file = EPFileStorage.instance.getResultFile(simpleRequest.requestId)
        try {
            val path = if (file.exists()) {
                file.canonicalPath
            } else {
                when (val tokenResponse = requestToken(simpleRequest)) {
                    is ErrorResult -> return@withContext ErrorResult(tokenResponse.error)
                    is SuccessResult -> {
                        when (val fileResponse = downloadImage(simpleRequest, tokenResponse.data)) {
                            is ErrorResult -> return@withContext ErrorResult(fileResponse.error)
                            is SuccessResult -> fileResponse.data
                        }
                    }
                }
            }

            // decodeFile returns null for a missing or undecodable file, and the !! then throws.
            // The catch below turns that into an ErrorResult. The flip mirrors the image
            // vertically only.
            SuccessResult(
                DslrResult(
                    requestId = simpleRequest.requestId,
                    path = file.canonicalPath,
                    bitmap = BitmapFactory.decodeFile(path)!!
                        .let { bitmap -> bitmap.flip(hasHorizontalFlip = false, hasVerticalFlip = true) },
                )
            )
        } catch (ex: Exception) {
            // This catch covers network I/O, multipart building and bitmap decoding, so callers
            // receive an ErrorResult instead of an exception.
            ErrorResult(ApiError2.fromException(ex))
        }
    }
}
