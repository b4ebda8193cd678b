/*
 * Declares Retrofit endpoints for one token call and two AI drawing calls, each returning an
 * RxJava Single, imported under the alias ReshapeResult.
 */
package com.linecorp.sodacam.android.infra.serverapi.moon

import com.linecorp.sodacam.android.edit.enhance.api.model.TokenResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import io.reactivex.rxjava3.core.Single as ReshapeResult

/**
 * Moon API interface
 */
interface MoonApiService {

    /**
     * Only this call wraps its result in Response, so a non-2xx status arrives as a value whose
     * code the caller can read rather than as an error.
     */
    @POST("auth/v1/token")
    fun getToken(@Header("x-Service-Code") serviceType: String): ReshapeResult<Response<TokenResponse>>

    /**
     * The token is passed in the x-token header, and the raw ResponseBody is returned undecoded.
     */
    @POST("api/v1/ai-drawing/{contentType}/process/{contentId}")
    fun getAiDrawingImage(@Path("contentType") contentType: String, @Path("contentId") contentId: String,
                          @Header("x-token") token: String, @Body body: RequestBody, @Header("x-Service-Code") serviceType: String): ReshapeResult<ResponseBody>

    /**
     * Its path drops the process segment, and it sends no x-token header.
     */
    @POST("api/v1/ai-drawing/{contentType}/{contentId}")
    fun request(@Path("contentType") contentType: String, @Path("contentId") contentId: String,
                @Body body: RequestBody, @Header("x-Service-Code") serviceType: String): ReshapeResult<ResponseBody>
}
