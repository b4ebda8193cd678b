/*
 * Declares Retrofit suspend POST calls for an AI drawing service. Some calls process or request a
 * drawing for a content type and id with a multipart body, built from a path template or taken as
 * a caller-given URL with a single part. Others fetch a SimpleEventAuth from either the fixed
 * auth/v1/token path or a caller-given URL. Every call sends the x-Service-Code header, and the
 * process calls also send x-token.
 */
package com.linecorp.sodacam.android.ep.photo.data.remote

import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventAuth
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Url

interface MoonService {
    /**
     * getAiDrawingImage and the first process overload post to this same path with the same
     * headers and body and differ only in parameter order, so either one can be used for the same
     * request.
     */
    @POST("api/v1/ai-drawing/{contentType}/process/{contentId}")
    suspend fun getAiDrawingImage(
        @Path("contentType") contentType: String,
        @Path("contentId") contentId: String,
        @Header("x-token") token: String,
        @Body body: MultipartBody,
        @Header("x-Service-Code") serviceType: String
    ): ResponseBody?

    @POST("api/v1/ai-drawing/{contentType}/process/{contentId}")
    suspend fun process(
        @Path("contentType") contentType: String,
        @Path("contentId") contentId: String,
        @Header("x-Service-Code") serviceCode: String,
        @Header("x-token") token: String,
        @Body body: MultipartBody,
    ): ResponseBody?

    @Multipart
    @POST
    suspend fun process(
        @Url url: String,
        @Header("x-Service-Code") serviceCode: String,
        @Header("x-token") token: String,
        @Part body: MultipartBody.Part
    ): ResponseBody?
    @POST("api/v1/ai-drawing/{contentType}/{contentId}")
    suspend fun request(
        @Path("contentType") contentType: String,
        @Path("contentId") contentId: String,
        @Body body: MultipartBody,
        @Header("x-Service-Code") serviceType: String
    ): ResponseBody?


    @POST
    suspend fun requestAuth(@Url url: String, @Header("x-Service-Code") serviceCode: String): SimpleEventAuth?


    @POST("auth/v1/token")
    suspend fun requestAuth(@Header("x-Service-Code") serviceCode: String): SimpleEventAuth?
}
