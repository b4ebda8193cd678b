/*
 * Uploads an image file for verification through a Retrofit service that this singleton creates
 * once, on first access. The object's properties initialize in declaration order: Moshi with
 * JsonObjectAdapter parses the replies, and the RxJava2 call adapter subscribes each request on
 * SchedulerProvider.io().
 */
package unnamed

import com.linecorp.sodacam.android.infra.HttpClientFactory
import com.linecorp.sodacam.android.infra.serverapi.model.JsonObjectAdapter
import com.linecorp.sodacam.android.infra.serverapi.verify.ImageVerifyService
import com.linecorp.sodacam.android.infra.serverapi.model.VerifyImageJson
import com.linecorp.sodacam.android.infra.serverapi.purchase.ResultContainer
import retrofit2.Response
import com.squareup.moshi.Moshi
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import io.reactivex.Single

object ImageVerifier {

    private val moshi = Moshi.Builder().add(JsonObjectAdapter()).build()

    private val retrofit: Retrofit = Retrofit.Builder()
        .client(HttpClientFactory.INSTANCE.get())
        .baseUrl("")
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(SchedulerProvider.io()))
        .build()

    private val service: ImageVerifyService = retrofit.create(ImageVerifyService::class.java)

    /**
     * Because the Single emits the whole Response, HTTP error statuses come back as values rather
     * than as errors.
     */
    fun verify(image: File): Single<Response<ResultContainer<VerifyImageJson>>> {
        // Sends the file as the multipart form field "image" under its own file name, with no
        // content type set.
        val imageBody = MultipartBody.Part.createFormData("image", image.name, image.asRequestBody())
        return service.verifyImage(imageBody)
    }
}
