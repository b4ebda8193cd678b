/*
 * Declares Retrofit endpoints that upload images as multipart parts for verification, one path for
 * a single image and one for several; each returns an RxJava Single of the raw response wrapping a
 * VerifyImageJson result.
 */
package com.linecorp.sodacam.android.infra.serverapi.verify

import com.linecorp.sodacam.android.infra.serverapi.model.VerifyImageJson
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import io.reactivex.Single as m8a

interface ImageVerifyService {

    @Multipart
    @POST("/netease/v1/verify/image")
    fun verifyImage(
        @Part image: MultipartBody.Part
    ): m8a<Response<ResultContainer<VerifyImageJson>>>

    @Multipart
    @POST("/netease/v1/verify/images")
    fun verifyImages(
        @Part images: MultipartBody.Part
    ): m8a<Response<ResultContainer<VerifyImageJson>>>
}
