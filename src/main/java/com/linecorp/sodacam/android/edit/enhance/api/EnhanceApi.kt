/*
 * Describes the enhance server's HTTP calls for Retrofit and wraps them in companion functions
 * that return RxJava Singles. Each wrapper puts its work off until subscription, and every service
 * lookup builds a new Retrofit client, so the base URL and the service type are read at that
 * moment. The upload reads the image file and sends it Base64-encoded, with no line breaks, into
 * an image group. A file read failure ends that Single with an error before any request is sent,
 * and progress only ever gets 100, on success. The enhance calls send an image path, a mode name
 * and a size limit, and ask for a JPEG back as a raw body.
 */
package com.linecorp.sodacam.android.edit.enhance.api

import com.linecorp.sodacam.android.edit.enhance.api.model.EnhanceRequestBody
import com.linecorp.sodacam.android.edit.enhance.api.model.ImagePathResponse
import com.linecorp.sodacam.android.edit.enhance.api.model.TokenResponse
import com.linecorp.sodacam.android.edit.enhance.api.model.UploadFileData

import android.util.Base64
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode
import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.script.server_request.UrlType
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import unnamed.ServiceType

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

import io.reactivex.Single as ReshapeResult

/**
 * Retrofit turns each annotated method into a request; each path is relative to the base URL set
 * in the companion.
 */
interface EnhanceApi {
    /**
     * Form-encoded POST: the client id and secret go in body fields, the service type in the query
     * string.
     */
    @POST("enhance/auth")
    @FormUrlEncoded
    fun getToken(
        @Field("client_id") id: String,
        @Field("client_secret") secret: String,
        @Query("serviceType") serviceType: String
    ): ReshapeResult<TokenResponse>

    /**
     * The upload data is written as the JSON body by the Moshi converter set up in the companion.
     */
    @POST("v1/file-api/image/upload")
    fun uploadImage(@Body fileData: UploadFileData): ReshapeResult<ImagePathResponse>

    /**
     * Returns the raw response body instead of a parsed model, so the caller reads the returned
     * bytes itself. The face-only call below takes the same arguments.
     */
    @POST("trust/enhance/background-only")
    fun processBackgroundOnly(
        @Header("Accept") format: String,
        @Header("Authorization") authorization: String,
        @Query("model") model: String,
        @Query("maxSize") maxSize: Int,
        @Query("serviceType") serviceType: String,
        @Body requestBody: EnhanceRequestBody
    ): ReshapeResult<ResponseBody>

    @POST("trust/enhance/face-only")
    fun processFaceOnly(
        @Header("Accept") format: String,
        @Header("Authorization") authorization: String,
        @Query("model") model: String,
        @Query("maxSize") maxSize: Int,
        @Query("serviceType") serviceType: String,
        @Body requestBody: EnhanceRequestBody
    ): ReshapeResult<ResponseBody>

    /**
     * Deletes an image group, named by app, event and group id.
     */
    @DELETE("v1/file-api/image/group/delete")
    fun deleteGroup(
        @Query("app") app: String,
        @Query("event") event: String,
        @Query("imageGroupId") imageGroupId: String
    ): ReshapeResult<ResponseBody>

    /**
     * The enhance calls as the enhance repository makes them, over one client of this API on the
     * AI image server that UrlType.aiServerBaseUrl names (the AI image server stand-in here).
     */
    companion object {
        /** The product's client id and secret are not in the sources; they stay empty. */
        private const val CLIENT_ID = ""
        private const val CLIENT_SECRET = ""
        // Sent as the event of every upload.
        private const val EVENT = "enhance"
        // Accept header for both enhance calls, asking for a JPEG response.
        private const val ACCEPT = "image/jpeg"

        /** The AI image server's Retrofit, built on each call, so it follows the server setting as it is then. */
        internal val retrofit: Retrofit
            get() = Retrofit.Builder()
                .client(HttpClientFactory.INSTANCE_MOON.createHttpClient(22000, 90000, 135000, true))
                .baseUrl(UrlType.VISION_API.getBaseUrl(false))
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

        // A new service proxy on each access, over a new Retrofit from the getter above.
        private val service: EnhanceApi
            get() = retrofit.create(EnhanceApi::class.java)

        // defer puts off building the client and the request until subscription, and each new
        // subscription sends a new token request.
        fun getToken(): ReshapeResult<TokenResponse> =
            ReshapeResult.defer { service.getToken(CLIENT_ID, CLIENT_SECRET, ServiceType.getServiceType()) }

        /** Uploads the file (Base64) into the image group; progress gets 100 once it is up. */
        fun uploadImage(fullPath: String, groupId: String, progress: (Int) -> Unit): ReshapeResult<ImagePathResponse> =
            ReshapeResult.fromCallable { Base64.encodeToString(File(fullPath).readBytes(), Base64.NO_WRAP) }
                .flatMap { service.uploadImage(UploadFileData(ServiceType.getServiceType(), EVENT, groupId, it)) }
                .doOnSuccess { progress(100) }

        // Sends the image at imagePath to the background-only endpoint, with the mode's argName as
        // the model; authorization is passed on unchanged as the whole Authorization header.
        fun enhanceBg(mode: EnhanceMode, imagePath: String, maxSize: Int, authorization: String): ReshapeResult<ResponseBody> =
            ReshapeResult.defer {
                service.processBackgroundOnly(ACCEPT, authorization, mode.argName, maxSize, ServiceType.getServiceType(), EnhanceRequestBody(imagePath))
            }

        // Same as enhanceBg, but calls the face-only endpoint.
        fun enhanceFace(mode: EnhanceMode, imagePath: String, maxSize: Int, authorization: String): ReshapeResult<ResponseBody> =
            ReshapeResult.defer {
                service.processFaceOnly(ACCEPT, authorization, mode.argName, maxSize, ServiceType.getServiceType(), EnhanceRequestBody(imagePath))
            }
    }
}
