/*
 * Sends a photo file and its fill margins to MoonService's "fill" endpoint and decodes the image
 * it returns into a Bitmap. The auth helpers fetch a token through the same service, and callers
 * pass that token back into process or processImage.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data.remote

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.sodacam.android.ep.photo.data.remote.MoonService
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data.dto.EPGenerativeFillRequestData
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import unnamed.JsonRequestBody
import unnamed.ServiceType
import java.io.File

class EPGenerativeFillRemoteSource(
    private val moonService: MoonService
) {
    companion object {}

    /**
     * @param authToken 씬 Auth Token
     * @param bitmap 사용자가 선택한 사진
     * @param data 크기 정보
     * @param orientation (세로) orientation > 0 else (가로)
     * @return 인필된 사진
     */
    suspend fun process(
        authToken: String,
        bitmap: File,
        data: EPGenerativeFillRequestData,
        orientation: Int,
    ): Bitmap {
        val requestDataPart = data.toJson()
        // Both form parts use the name "data": the JSON margins come first, then the file under
        // its own file name.
        val multipartParts = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("data", null, JsonRequestBody(requestDataPart))
            .addFormDataPart("data", bitmap.name, bitmap.asRequestBody(null))

        // Any positive value, such as 1, selects "portrait2"; zero or a negative value selects
        // "landscape2".
        val type = if(orientation > 0) "portrait2" else "landscape2"

        return moonService.process(
            "fill",
            type,
            ServiceType.getServiceType(),
            authToken,
            multipartParts.build()
        )!!.run {
            // Only a body whose media type contains "image" is decoded. Any other body is closed
            // before the exception is thrown, so the response is released.
            if(contentType()?.type?.contains("image") == true) {
                use { BitmapFactory.decodeStream(it.byteStream()) }
            } else {
                close()
                throw RuntimeException("적절하지 않은 파일이 다운로드 되었습니다.")
            }
        }
    }

    /**
     * A null response from the service throws NullPointerException here.
     */
    suspend fun requestAuth() = moonService.requestAuth(ServiceType.getServiceType())!!.token

    suspend fun fetchAuthToken(): String = requestAuth()

    /** Fills around the photo in [file]; a photo with faces uses the portrait model (see process). */
    suspend fun processImage(token: String, file: File, data: EPGenerativeFillRequestData, faceCount: Int): Bitmap =
        process(token, file, data, faceCount)
}
