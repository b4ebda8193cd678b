/*
 * Talks to remote services for photo enhancement: a token endpoint, an upload that turns an image
 * plus JSON into part keys, process endpoints that return an enhanced face or background image,
 * and a second service that auto-detects model info. Callers first get a token, upload with it,
 * then pass the returned keys and a model to the face or background fetch. The keys from each
 * upload are also kept per token so query can return them later.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.remote

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.linecorp.sodacam.android.edit.enhance.api.model.EnhanceModelInfo
import com.linecorp.sodacam.android.ep.photo.data.remote.MoonService
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.dto.EPEnhanceProcess
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceModel

import java.io.File

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import unnamed.BitmapUtils2 as BitmapUtils
import unnamed.Json
import unnamed.ServiceType
import unnamed.UploadResult
import unnamed.EnhanceUploadInfo

class EPEnhanceRemoteSource(
    private val visionService: EPEnhanceService,
    private val moonService: MoonService,
) {

    private fun getMediaType(path: String): MediaType {
        // PNG detection picks image/png; every other file, including one that is not an image, is
        // labelled image/jpeg.
        val contentType = when (BitmapUtils.isPngFile(path)) {
            true -> "image/png"
            false -> "image/jpeg"
        }
        return contentType.toMediaType()
    }

    /**
     * The service code header is taken from ServiceType on every call, and only the token field of
     * the auth response is returned.
     */
    suspend fun requestAuth() = visionService.requestToken(ServiceType.getServiceType()).token

    suspend fun requestEnhanceModelInfo(path: String): EnhanceModelInfo {
        val objectForm = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            val file = File(path)
            // No media type is given here, unlike in uploadImage, so this file part carries no
            // content type.
            val body = file.asRequestBody()
            addFormDataPart("data", file.name, body)
        }
        val response =
            moonService.request("enhance", "auto-detect", objectForm.build(), ServiceType.getServiceType())
        // A null response fails here with NullPointerException; use closes the stream after the
        // whole body has been read as text.
        return response!!.byteStream()
            .use {
                val json = it.bufferedReader().readText()
                val adapter = Json.moshi.adapter(EnhanceModelInfo::class.java)
                // If Moshi yields null for the JSON, a fixed default model info is returned
                // instead of failing.
                adapter.fromJson(json) ?: EnhanceModelInfo("123", 1f, 512)
            }
    }

    suspend fun uploadImage(
        token: String,
        path: String,
        json: String,
    ): UploadResult {
        val file = File(path)
        val mediaType = getMediaType(path)
        val body = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("data", file.name, file.asRequestBody(mediaType))
            // Both parts share the name data; this second one has no filename and carries the JSON
            // text, such as face info, as application/json.
            addFormDataPart("data", null, json.toRequestBody("application/json".toMediaTypeOrNull()))
        }.build()
        val response = visionService.uploadImage(body, token, ServiceType.getServiceType())
        // Keys keep the order of uploadResults, and the returned path is the canonical form, not
        // necessarily the path passed in.
        val keyList = response.uploadResults.map { it.key }
        return UploadResult(file.canonicalPath, keyList)
    }

    suspend fun processBgOnly(
        token: String,
        keyList: List<String>,
        model: EPEnhanceModel,
    ): Bitmap {
        val body = EPEnhanceProcess(keyList)
        val response = visionService.processAi(
            "enhance", "background", model.keyName, ServiceType.getServiceType(), token, body
        )
        // Only the primary type is checked, so image/png and image/jpeg both pass; a missing
        // content type counts as not an image.
        if (response.contentType()?.type?.contains("image") == true) {
            return response.use { BitmapFactory.decodeStream(it.byteStream()) }
        } else {
            response.close()
            // The body is closed before throwing so the response is released.
            throw RuntimeException("적절하지 않은 파일이 다운로드 되었습니다.")
        }
    }

    suspend fun processFaceOnly(
        token: String,
        keyList: List<String>,
        model: EPEnhanceModel,
    ): Bitmap {
        val body = EPEnhanceProcess(keyList)
        // Same flow as processBgOnly except that the content group path segment is face instead of
        // background.
        val response = visionService.processAi(
            "enhance", "face", model.keyName, ServiceType.getServiceType(), token, body
        )
        if (response.contentType()?.type?.contains("image") == true) {
            return response.use { BitmapFactory.decodeStream(it.byteStream()) }
        } else {
            response.close()
            throw RuntimeException("적절하지 않은 파일이 다운로드 되었습니다.")
        }
    }

    /** Keys of the last upload made with each token, for query. */
    private val uploadedKeys = mutableMapOf<String, List<String>>()

    suspend fun fetchToken(): String = requestAuth()

    /** Uploads the image with its face info and returns the path and the keys of its parts. */
    suspend fun upload(token: String, path: String, faceInfo: String): EnhanceUploadInfo {
        val result = uploadImage(token, path, faceInfo)
        // A later upload with the same token replaces the keys stored for it.
        uploadedKeys[token] = result.keyList
        return EnhanceUploadInfo(result.path, result.keyList)
    }

    suspend fun fetchFaceResult(token: String, keyList: List<String>, model: EPEnhanceModel): Bitmap =
        processFaceOnly(token, keyList, model)

    suspend fun fetchBgResult(token: String, keyList: List<String>, model: EPEnhanceModel): Bitmap =
        processBgOnly(token, keyList, model)

    /** The keys of the image last uploaded with [token], empty when none was. */
    fun query(token: String): List<String> = uploadedKeys[token].orEmpty()

    companion object {
    }
}
