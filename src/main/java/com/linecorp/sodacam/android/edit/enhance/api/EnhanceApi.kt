package com.linecorp.sodacam.android.edit.enhance.api

import com.linecorp.sodacam.android.edit.enhance.api.model.EnhanceRequestBody
import com.linecorp.sodacam.android.edit.enhance.api.model.ImagePathResponse
import com.linecorp.sodacam.android.edit.enhance.api.model.TokenResponse
import com.linecorp.sodacam.android.edit.enhance.api.model.UploadFileData

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

import io.reactivex.Single as ReshapeResult

interface EnhanceApi {
    /**
     * Form-encoded, so the client fields go in the body while serviceType goes in the query
     * string.
     */
    @POST("enhance/auth")
    @FormUrlEncoded
    fun getToken(
        @Field("client_id") id: String,
        @Field("client_secret") secret: String,
        @Query("serviceType") serviceType: String
    ): ReshapeResult<TokenResponse>

    @POST("v1/file-api/image/upload")
    fun uploadImage(@Body fileData: UploadFileData): ReshapeResult<ImagePathResponse>

    /**
     * The Authorization value is sent as given. The result comes back as a raw body whose type
     * follows the Accept header.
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

    /**
     * Same parameters as processBackgroundOnly. Only the path differs.
     */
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
     * The group is picked by imageGroupId, while app and event are sent alongside it in the query.
     */
    @DELETE("v1/file-api/image/group/delete")
    fun deleteGroup(
        @Query("app") app: String,
        @Query("event") event: String,
        @Query("imageGroupId") imageGroupId: String
    ): ReshapeResult<ResponseBody>
}
