/*
 * Declares the Retrofit HTTP API used by the enhance remote source: a token request, a multipart
 * image upload and a per-model process call that returns raw bytes. Every call sends the service
 * code header, and upload and process also send the token obtained from requestToken.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.remote

import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventAuth
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto.EPEnhanceProcess
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto.EPEnhanceUploadResponse

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface EPEnhanceService {

    @POST("auth/v1/token")
    suspend fun requestToken(
        @Header("x-Service-Code")
        serviceType: String,
    ): SimpleEventAuth

    @POST("api/v2/ai-drawing/upload")
    suspend fun uploadImage(
        @Body
        body: MultipartBody,
        @Header("x-token")
        token: String,
        @Header("x-Service-Code")
        serviceType: String,
    ): EPEnhanceUploadResponse

    /**
     * The path values fill the URL, so enhance, face and a model key give
     * api/v2/ai-drawing/enhance/process/face/ followed by that key; the raw body is returned for
     * the caller to check and close.
     */
    @POST("api/v2/ai-drawing/{contentType}/process/{contentGroup}/{contentId}")
    suspend fun processAi(
        @Path("contentType") contentType: String,
        @Path("contentGroup") contentGroup: String,
        @Path("contentId") contentId: String,
        @Header("x-Service-Code") serviceType: String,
        @Header("x-token") token: String,
        @Body key: EPEnhanceProcess
    ): ResponseBody
}
