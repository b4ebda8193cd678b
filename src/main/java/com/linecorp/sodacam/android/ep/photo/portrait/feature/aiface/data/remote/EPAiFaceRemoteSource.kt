/*
 * Wraps MoonService for the AI face feature: fetchAuth returns a token, and processImage takes a
 * token with a file, uploading the file as the multipart form part "data" along with the id and
 * service type. The reply is decoded into a Bitmap only when its content type is an image;
 * otherwise the body is closed and a RuntimeException is thrown.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data.remote

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.sodacam.android.ep.photo.data.remote.MoonService
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import unnamed.ServiceType

internal class EPAiFaceRemoteSource(private val moonService: MoonService) {

    companion object {}

    /**
     * A null auth reply makes the !! throw NullPointerException instead of returning a token.
     */
    suspend fun fetchAuth(): String = moonService.requestAuth(ServiceType.getServiceType())!!.token

    suspend fun processImage(token: String, file: File, id: String): Bitmap {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("data", file.name, file.asRequestBody(null))
            .build()
        val response = moonService.process("byteplus", id, ServiceType.getServiceType(), token, body)
        if (response?.contentType()?.type?.startsWith("image") == true) {
            return response.use { BitmapFactory.decodeStream(it.byteStream()) }
        } else {
            response?.close()
            throw RuntimeException("적절하지 않은 파일이 다운로드 되었습니다.")
        }
    }
}
