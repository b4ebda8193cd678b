/*
 * Suspends until an OkHttp call, enqueued through Firebase Performance's OkHttp wrapper, finishes;
 * OkHttpAwaitCallback resumes the coroutine and is also registered as its cancellation handler.
 */
package unnamed

import okhttp3.Call as HttpCall
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun await(call: HttpCall): Any = suspendCancellableCoroutine {
    val callback = OkHttpAwaitCallback(call, it)
    FirebasePerfOkHttpClient.enqueue(call, callback)
    it.invokeOnCancellation(callback)
}
