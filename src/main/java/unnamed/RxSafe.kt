package unnamed

import android.util.Log
import io.reactivex.Observable

/**
 * Ends the stream quietly on an error (the error is logged), so a subscriber that gives only an
 * onNext handler never meets an unhandled error.
 */
fun <T> Observable<T>.safe(): Observable<T> =
    onErrorResumeNext { e: Throwable ->
        Log.w("RxSafe", "stream ended by error", e)
        Observable.empty<T>()
    }
