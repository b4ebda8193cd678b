/*
 * Sends an image file to a remote vision service and turns the reply into a Bitmap.
 * applyFaceExpression wraps the file in a multipart form. processAiDrawing first fetches a token
 * and then posts the form with that token. The response body is then decoded back into an image.
 * The Retrofit service is built lazily once and shared by all calls, and both the token request
 * and the image request carry the same provider value.
 */
package com.linecorp.sodacam.android.infra.serverapi.moon

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.linecorp.sodacam.android.edit.aiface.ApplyContentException
import com.linecorp.sodacam.android.script.server_request.UrlType
import com.fendezo.workbag.extension.withSchedulers
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

import unnamed.ApiHolder as ClientFactory
import unnamed.ServiceType as FlavorHolder

object MoonApiClient {
    private val service by lazy { createService() }


    private fun createService(): MoonApiService {
        val moonOkHttpClient = ClientFactory
            .getInstance()
            .createClient(false, true)

        val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        return Retrofit.Builder()
            .client(moonOkHttpClient)
            .baseUrl(UrlType.VISION_API.getBaseUrl(false))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(MoonApiService::class.java)
    }

    /**
     * Evaluated on every access from the flavor; both the token request and the image request send
     * it.
     */
    private val provider: String
        get() {
            return if (FlavorHolder.flavor.isChina()) {
                "TIANYAN"
            } else {
                "SODA"
            }
        }

    private fun getAiDrawingToken(): Single<String> {
        return service.getToken(provider).map { token ->
            token.body()?.token ?: ""
        }
    }

    private fun processAiDrawing(contentType: String, contentId: String, multiPartBody: MultipartBody): Single<ResponseBody> {
        // The image request is only issued after the token Single succeeds; a token failure ends
        // the chain without calling getAiDrawingImage.
        return getAiDrawingToken().flatMap { token ->
            service.getAiDrawingImage(contentType, contentId, token, multiPartBody, provider)
        }
    }

    fun applyFaceExpression(srcImageFile: File, type: String): Single<Bitmap> {
        val multiPartBuilder = MultipartBody.Builder()
        multiPartBuilder.setType(MultipartBody.FORM)
        // The file is streamed as the part body with no media type.
        multiPartBuilder.addFormDataPart("data", srcImageFile.name, srcImageFile.asRequestBody(null))

        val multiPartBody = multiPartBuilder.build()

        return processAiDrawing("byteplus", type, multiPartBody)
            .withSchedulers()
            .map { body ->
                try {
                    val decodeStream = body.byteStream().use { input ->
                        BitmapFactory.decodeStream(input)
                    }

                    decodeStream
                } catch (t: Throwable) {
                    // Only failures while reading or decoding the body become
                    // ApplyContentException; errors from the token or image requests upstream pass
                    // through unchanged.
                    throw ApplyContentException()
                }
            }
    }
}
