package unnamed

import com.linecorp.sodacam.android.edit.enhance.api.EnhanceApi
import com.linecorp.sodacam.android.edit.enhance.api.model.EnhanceModelInfo
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

/**
 * The AI image server's model API that the HD face enhancement uses: it tells which enhance model
 * suits an image (with its crop ratio and resolution), and runs a model on a face image over its
 * background result. Both upload the image files as multipart parts. The server is the one
 * UrlType.aiServerBaseUrl names (the AI image server stand-in here).
 */
object EnhanceModelApi {
    private interface Service {
        @Multipart
        @POST("enhance/model/info")
        fun modelInfo(@Part image: MultipartBody.Part): Single<EnhanceModelInfo>

        @Multipart
        @POST("enhance/model/{model}")
        fun enhance(
            @Path("model") model: String,
            @Part image: MultipartBody.Part,
            @Part background: MultipartBody.Part,
        ): Single<ResponseBody>
    }

    /** Built on each call, so it follows the server setting as it is then. */
    private val service: Service
        get() = EnhanceApi.retrofit.create(Service::class.java)

    private fun filePart(name: String, path: String): MultipartBody.Part {
        val file = File(path)
        return MultipartBody.Part.createFormData(name, file.name, file.asRequestBody("image/jpeg".toMediaType()))
    }

    /** The model info for the image at filePath. */
    fun getImagePath(filePath: String): Single<EnhanceModelInfo> =
        Single.defer { service.modelInfo(filePart("image", filePath)) }

    /**
     * Runs the model on the face image inFile over the background result inBgFile; progress gets
     * 100 once the answer is in (the result body's download reports its own progress).
     */
    fun enhance(
        enhanceModelId: String,
        inFile: String,
        inBgFile: String,
        progress: ((Int) -> Unit)?,
    ): Single<ResponseBody> =
        Single.defer { service.enhance(enhanceModelId, filePart("image", inFile), filePart("background", inBgFile)) }
            .doOnSuccess { progress?.invoke(100) }
}
