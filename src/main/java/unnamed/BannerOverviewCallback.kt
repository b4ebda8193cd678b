package unnamed

import com.linecorp.sodacam.android.infra.serverapi.json.JsonBannerList
import com.linecorp.sodacam.android.infra.serverapi.model.ServerError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The banner overview request's callback: a successful answer's banner list goes to handleResult; an
 * unsuccessful answer or a request without answer goes to handleError with the status code and message.
 */
abstract class BannerOverviewCallback : Callback<JsonBannerList> {

    abstract fun handleResult(result: JsonBannerList?)

    abstract fun handleError(e: ServerError?)

    override fun onResponse(call: Call<JsonBannerList>, response: Response<JsonBannerList>) {
        if (response.isSuccessful) {
            handleResult(response.body())
        } else {
            handleError(ServerError().apply {
                errorCode = response.code()
                errorMessage = response.message()
            })
        }
    }

    override fun onFailure(call: Call<JsonBannerList>, t: Throwable) {
        handleError(ServerError().apply { errorMessage = t.message })
    }
}
