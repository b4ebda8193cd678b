/*
 * Builds the Retrofit client and service lazily on first use, then exposes each remote call as an
 * Rx Single that checks connectivity first and then passes the raw Response through a fresh
 * ResponseTransformer. That transformer records part of the raw response into a buffer and turns
 * each Response into its body or a typed error through checkResponse. It logs only errors that are
 * not SanApiException. Downloads take a separate blocking path that executes the call
 * synchronously, streams the body to disk and reports the outcome as a Boolean rather than
 * throwing.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.fendezo.common.san.data.remote.NullToEmptyStringAdapter
import com.fendezo.common.san.data.remote.SanService
import com.fendezo.common.san.data.remote.SanFloatingBannerData
import com.fendezo.common.san.data.remote.api.exception.ApiError
import com.fendezo.common.san.data.remote.api.exception.NetworkErrorException
import com.fendezo.common.san.data.remote.api.exception.SanApiException
import com.linecorp.exception.UnknownException
import com.fendezo.common.san.data.remote.api.model.PopupRequest
import com.fendezo.common.san.data.remote.api.model.SanResultContainer
import com.squareup.moshi.Moshi
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Objects
import kotlin.LazyThreadSafetyMode
import okhttp3.OkHttpClient as HttpClient2
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory as CustomAdapterFactory

class SanApiClient(val context: Context, apiClient: HttpClient2, baseUrl: String) {

  /**
   * Built once on first access, and also reached indirectly because creating the service reads
   * retrofit.
   */
  private val retrofitLazy = lazy { createRetrofit(apiClient, baseUrl) }
  private val responseTransformerLazy: Lazy<ResponseTransformer> = lazy { createResponseTransformer() }

  /**
   * PUBLICATION mode lets concurrent first callers each run createSanService while only one result
   * is kept; every run reads the same single retrofit instance.
   */
  private val sanServiceLazy = lazy(LazyThreadSafetyMode.PUBLICATION) { createSanService() }
  private val retrofit: Retrofit
      get() = retrofitLazy.value
  private val sanService: SanService
      get() = sanServiceLazy.value
  private val responseTransformer: ResponseTransformer
    get() = responseTransformerLazy.value

  /**
   * Blocks the calling thread until the whole body is written; a failing execute, a non-2xx
   * status, a null body or a write error all yield false.
   */
  fun downloadFile(dstFile: File, downloadUrl: String): Boolean {
    return try {
      val call = sanService.downloadFile(downloadUrl)
      isSuccessfulAndSave(call.execute(), dstFile)
    } catch (e: IOException) {
      false
    }
  }

  fun getFloatingBanner(locale: String?): Single<SanResultContainer<*>> {
    val api = sanService.getFloatingBanner(locale)
    return checkNetworkThen(api)
  }

  /**
   * The floating-banner call typed by its data, for SanFloatingBannerContainer; a null token omits "t".
   */
  @Suppress("UNCHECKED_CAST")
  fun getFloatingBanner2(token: String?): Single<SanResultContainer<SanFloatingBannerData>> =
    getFloatingBanner(token).map { it as SanResultContainer<SanFloatingBannerData> }

  /**
   * An empty token selects the service overload that takes no token, so no token argument is
   * passed at all.
   */
  fun getPopup(token: String, request: PopupRequest): Single<SanResultContainer<*>> {
    Objects.toString(request)
    val api = if (token.isEmpty()) {
      sanService.getPopup()
    } else {
      sanService.getPopup(token)
    }
    return checkNetworkThen(api)
  }

  /**
   * Same token rule as getPopup: an empty token uses the overload without one.
   */
  fun getUnlocks(token: String): Single<SanResultContainer<*>> {
    val api =
        if (token.isEmpty()) sanService.getUnlocks()
        else sanService.getUnlocks(token)
    return checkNetworkThen(api)
  }

  fun statusCheck(): Single<SanResultContainer<*>> {
    // The current time is passed on every call, so no two requests carry the same argument value.
    val api = sanService.statusCheck(System.currentTimeMillis())
    return checkNetworkThen(api)
  }

  /**
   * SAN 서버에 통신하기 전 Network 정상 유무 확인 및 통신
   */
  @Suppress("UNCHECKED_CAST")
  private fun checkNetworkThen(typed: Single<out Response<out SanResultContainer<*>>>) : Single<SanResultContainer<*>> {
    // Each service call names its own data type; the transformer reads them all as SanResultContainer<*>.
    val single = typed as Single<Response<SanResultContainer<*>>>
    // Wrapping in Single.just and flatMap defers the connectivity check to subscription time, so
    // every subscriber re-checks instead of the check running once when this method is called.
    return Single.just(single).flatMap { api ->
      /** 네트워크 상태 확인, 만약 안되었으면 관련 에러 처리  */
      if (!NetworkUtil.isNetworkConnected(context)) {
        Single.error<SanResultContainer<*>>(NetworkErrorException())
      } else {
        // A new transformer per request keeps its StringBuilder from being shared between
        // different calls.
        api.compose(responseTransformer.createTransformer())
      }
    }
  }

  private fun isSuccessfulAndSave(
    response: Response<ResponseBody>?,
    file: File
  ): Boolean {
    if (response == null) return false
    // Short-circuits, so for a non-2xx status the body is never read and the file is never opened.
    return response.isSuccessful && writeBodyToFile(response.body(), file)
  }

  private fun writeBodyToFile(
    body: ResponseBody?,
    file: File
  ): Boolean {
    if (body == null) return false

    try {
      var input: InputStream? = null
      var output: FileOutputStream? = null
      try {
        // Copies in 4096-byte chunks and writes only the bytes actually read; a 10,000-byte body
        // is written as 4096, 4096 and 1808 bytes, then read returns -1.
        val fileReader = ByteArray(4096)
        input = body.byteStream()
        output = FileOutputStream(file)
        var read: Int
        while (true) {
          read = input.read(fileReader)
          if (read == -1) break
          output.write(fileReader, 0, read)
        }
        output.flush()
        return true
      } catch (e: IOException) {
        return false
      } finally {
        input?.close()
        output?.close()
      }
    } catch (e: IOException) {
      return false
    }

  }

  private inner class ResponseTransformer {

    private fun mapResponse(): Function<Response<SanResultContainer<*>>, Single<SanResultContainer<*>>> {
      return Function { response -> checkResponse(this@SanApiClient, response) }
    }

    /**
     * The buffer is created once here and captured by the lambda, so every Single composed with
     * this transformer appends into the same StringBuilder.
     */
    fun createTransformer(): SingleTransformer<Response<SanResultContainer<*>>, SanResultContainer<*>> {
      val sb = StringBuilder()
      return SingleTransformer { upstream ->
        withErrorLogging(this@ResponseTransformer, sb, upstream)
      }
    }

    /**
     * The raw response is recorded before mapping, and doOnError sits after flatMap, so it sees
     * both upstream failures and errors produced by checkResponse.
     */
    private fun withErrorLogging(
      transformer: ResponseTransformer,
      sb: StringBuilder,
      upstream: Single<Response<SanResultContainer<*>>>
    ): Single<SanResultContainer<*>> =
        upstream.doOnSuccess { response -> appendRawResponse(sb, response) }
            .flatMap(transformer.mapResponse())
            .doOnError { error -> logError(sb, error) }

    private fun appendRawResponse(
      sb: StringBuilder,
      response: Response<SanResultContainer<*>>
    ) {
      sb.append(response.raw().request.url.toString())
    }

    private fun logError(
      sb: StringBuilder,
      error: Throwable
    ) {
      // Errors of type SanApiException are passed on without logging; all others are logged with
      // the buffered response text in front.
      if (error !is SanApiException) {
        Log.e(TAG, "$sb error - Exception : ${error.message}")
      }
    }
  }

  companion object {

    private const val TAG = "SanApiClient"

    /**
     * Checks run in a fixed order: connectivity, null response, HTTP status, then body. A non-2xx
     * status gives UnknownException, and a 2xx with a null body or isSuccess() false gives
     * ApiError.
     */
    private fun checkResponse(
      client: SanApiClient,
      response: Response<SanResultContainer<*>>?
    ): Single<SanResultContainer<*>> {
      // check local network.
      if (!NetworkUtil.isNetworkConnected(client.context)) {
        return Single.error(NetworkErrorException())
      }

      // check nullable response.
      if (response == null) return Single.error(UnknownException())

      // check server response code.
      if (!response.isSuccessful) return Single.error(UnknownException())

      // check response unmarshalling.
      if (response.body() == null || !response.body()!!.isSuccess) {
        return Single.error(ApiError())
      }

      return Single.just(response.body()!!)
    }

    /**
     * Uses the supplied client and base URL, and builds its Moshi instance once here with
     * NullToEmptyStringAdapter and CustomAdapterFactory registered.
     */
    private fun createRetrofit(httpClient: HttpClient2, baseUrl: String): Retrofit =
        Retrofit.Builder()
          .client(httpClient)
          .baseUrl(baseUrl)
          .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
          .addConverterFactory(
              MoshiConverterFactory.create(
                  Moshi.Builder().add(NullToEmptyStringAdapter())
                    .add(CustomAdapterFactory())
                    .build()
              )
          ).build()

    /**
     * Declared as an extension so the companion can read the private retrofit property; reading it
     * forces retrofitLazy.
     */
    private fun SanApiClient.createSanService(): SanService = retrofit.create(SanService::class.java)

    /**
     * ResponseTransformer is an inner class, so it needs an SanApiClient receiver to be created.
     */
    private fun SanApiClient.createResponseTransformer(): ResponseTransformer = ResponseTransformer()
  }
}
