/*
 * Uploads an image file to the HD skin service and saves the returned image to a temp file.
 * processFile first fetches an auth token with the client credentials. It then posts the file as
 * the multipart part "data" and streams an image response into a file from CacheFileManager. Both
 * requests send the header value from ServiceType.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.data.remote

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import unnamed.BitmapUtils2
import com.linecorp.sodacam.android.baobob.util.EditTempFileHelper as CacheFileManager
import unnamed.ServiceType
import java.io.File

class EPHDSkinRemoteSource(private val service: EPHDSkinService) {
    /**
     * Any file that is not detected as PNG is labelled JPEG, whatever its real format.
     */
    private fun getImageMediaType(path: String): MediaType {
        return (if (BitmapUtils2.isPngFile(path)) "image/png" else "image/jpeg").toMediaType()
    }

    /**
     * A fresh token is requested on every processFile call and is never cached; the credentials
     * travel as a multipart form.
     */
    private suspend fun requestAuthToken(): String {
        val authInfo = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(PARAM_NAME_CLIENT_ID, CLIENT_ID)
            .addFormDataPart(PARAM_NAME_CLIENT_SECRET, CLIENT_SECRET).build()

        return service.requestAuth(ServiceType.getServiceType(), authInfo).token
    }

    suspend fun processFile(path: String): String {
        val token = requestAuthToken()

        val file = File(path)
        val requestFile = file.asRequestBody(getImageMediaType(path))
        val fileMultipart = MultipartBody.Part.createFormData("data", file.name, requestFile)

        // The temp file is created before the request so the catch block can delete it on any
        // failure.
        val output = CacheFileManager.createTempFile()

        try {
            val responseBody = service.process(ServiceType.getServiceType(), token, fileMultipart)
            responseBody.use {
                // Only image content types are accepted. A missing content type compares as not
                // true and leads to the exception below.
                if (responseBody.contentType()?.type?.startsWith("image") == true) {
                    responseBody.byteStream().use { stream ->
                        output.outputStream().use { out -> stream.copyTo(out) }
                    }
                    // The caller receives the canonical path and owns the resulting file from then
                    // on.
                    return output.canonicalPath
                } else {
                    throw RuntimeException("적절하지 않은 파일이 다운로드 되었습니다.")
                }
            }
        } catch (e: Throwable) {
            // Covers network errors, copy errors and the non-image case alike, then rethrows the
            // same throwable unchanged.
            output.delete()
            throw e
        }
    }

    private companion object {
        private const val CLIENT_ID = "YOUR_CLIENT_ID"
        private const val CLIENT_SECRET = "YOUR_CLIENT_SECRET"

        private const val PARAM_NAME_CLIENT_ID = "client_id"
        private const val PARAM_NAME_CLIENT_SECRET = "client_secret"
    }
}
