/*
 * Declares a Retrofit service with two POST calls, each returning an RxJava Single: one obtains an
 * auth token, the other uploads an image as a multipart part with a token header. Both carry a
 * service code header.
 */
package com.linecorp.sodacam.android.ganskin

import okhttp3.MultipartBody
import okhttp3.RequestBody as l
import okhttp3.ResponseBody as n

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import io.reactivex.Single as m8a

interface GanSkinApi {
    /**
     * The JSON response is read into GanSkinAuthData.
     */
    @POST("auth/v1/token")
    fun requestAuth(
        @Header("x-Service-Code") serviceType: String,
        @Body info: l,
    ): m8a<GanSkinAuthData>

    /**
     * The result is the raw response body, left undecoded.
     */
    @Multipart
    @POST("api/v1/ai-drawing/skingan/process/v3")
    fun process(
        @Header("x-Service-Code") serviceType: String,
        @Header("x-token") token: String,
        @Part image: MultipartBody.Part,
    ): m8a<n>
}
