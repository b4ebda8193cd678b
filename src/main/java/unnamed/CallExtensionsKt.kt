/*
 * Suspends until an OkHttp call finishes. The call is enqueued through Firebase Performance's
 * OkHttp wrapper, and the same HttpCallback is registered to run if the coroutine is cancelled.
 */
package unnamed

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

suspend fun Call.await() = suspendCancellableCoroutine<Response?> { continuation ->
    val callback = OkHttpAwaitCallback(this, continuation)
    FirebasePerfOkHttpClient.enqueue(this, callback)
    continuation.invokeOnCancellation(callback)
}
