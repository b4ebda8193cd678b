/*
 * Runs a two-step exchange with the vision server. requestAuthData posts a JSON auth request and
 * yields the token data. requestGanSkin then uploads a file under that token and yields the raw
 * response body. Moshi and the Retrofit service are built lazily on first use and shared by both
 * calls.
 */
package unnamed

import com.linecorp.sodacam.android.ganskin.GanSkinApi
import com.linecorp.sodacam.android.ganskin.GanSkinAuthData
import com.linecorp.sodacam.android.ganskin.GanSkinAuthRequest
import com.linecorp.sodacam.android.script.server_request.UrlType
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.Single
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The GAN skin requests of the AI image server (the vision API): a token for the app, then the
 * photo sent with that token, answered with the retouched image.
 */
object ImageApi {

    /**
     * Shared by the hand-written request JSON and the Retrofit converter, so both use the same
     * reflective Kotlin adapters.
     */
    private val moshi: Moshi by lazy { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }

    /**
     * The client comes without the session key but with the device id header.
     */
    private val service: GanSkinApi by lazy {
        Retrofit.Builder()
            .client(ApiHolder.getInstance().createClient(false, true))
            .baseUrl(UrlType.VISION_API.getBaseUrl(false))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(GanSkinApi::class.java)
    }

    /**
     * A getter, so the flavor is checked again on every request.
     */
    private val serviceType: String
        get() = if (ServiceType.flavor.isChina()) "TIANYAN" else "SODA"

    fun requestAuthData(): Single<GanSkinAuthData> {
        val request = GanSkinAuthRequest(client_id = serviceType, client_secret = "")
        // Serialized by hand to a string, then sent as an application/json body.
        val json = moshi.adapter(GanSkinAuthRequest::class.java).toJson(request)
        return service.requestAuth(serviceType, json.toRequestBody("application/json".toMediaType()))
    }

    /**
     * The token must come from requestAuthData. The file is labelled image/jpeg whatever it holds
     * and keeps its own name as the part's filename.
     */
    fun requestGanSkin(token: String, sourceFile: File): Single<ResponseBody> {
        val image = MultipartBody.Part.createFormData(
            "image", sourceFile.name, sourceFile.asRequestBody("image/jpeg".toMediaType())
        )
        return service.process(serviceType, token, image)
    }
}
