/*
 * Retrofit interface for the HD skin endpoints: a token request and a multipart image processing
 * call, both carrying the x-Service-Code header.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.data.remote

import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventAuth
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface EPHDSkinService {
    /**
     * Returns the raw ResponseBody so the caller can check the content type and stream the image
     * itself; the token from requestAuth goes in x-token.
     */
    @Multipart
    @POST("api/v1/ai-drawing/skingan/process/v3")
    suspend fun process(
        @Header("x-Service-Code") serviceType: String,
        @Header("x-token") token: String,
        @Part image: MultipartBody.Part
    ): ResponseBody

    @POST("auth/v1/token")
    suspend fun requestAuth(
        @Header("x-Service-Code") serviceType: String,
        @Body info: RequestBody
    ): SimpleEventAuth
}
