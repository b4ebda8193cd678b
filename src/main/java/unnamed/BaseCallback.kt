package unnamed

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit callback that hands a successful response's body to onResponse. An unsuccessful
 * answer goes to onFail with its status and no throwable; a request that got no answer goes to
 * onFail with the throwable and no status.
 */
abstract class BaseCallback<T> : Callback<T> {

    abstract fun onResponse(body: T?)

    abstract fun onFail(t: Throwable?, status: ErrorStatus?)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            onResponse(response.body())
        } else {
            onFail(null, ErrorStatus(response.code(), response.message()))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onFail(t, null)
    }
}
