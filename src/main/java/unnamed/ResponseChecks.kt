package unnamed

import io.reactivex.Single
import retrofit2.HttpException
import retrofit2.Response

/** Lets only a successful server answer through: an HTTP error status fails the call with HttpException. */
fun <T> Single<Response<T>>.composeMaybe(): Single<Response<T>> =
    flatMap { response -> if (response.isSuccessful) Single.just(response) else Single.error(HttpException(response)) }
