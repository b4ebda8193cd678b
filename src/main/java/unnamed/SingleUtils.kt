package unnamed

import io.reactivex.Single

/** Rx Single helpers. */
object SingleUtils {

    /**
     * A Single of a result that is already made: it emits the result, or fails with
     * NoSuchElementException when there is none.
     */
    @JvmStatic
    fun <T : Any> fromResult(result: T?): Single<T> =
        if (result != null) Single.just(result) else Single.error(NoSuchElementException("no result"))
}
