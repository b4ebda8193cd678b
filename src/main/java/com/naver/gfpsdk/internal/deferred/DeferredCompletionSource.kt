/*
 * Acts as the producer side of a Deferred. It creates one DeferredImpl, hands it out through
 * getDeferred, and completes it through the set and trySet methods. An optional CancellationToken
 * cancels that same instance when triggered.
 */
package com.naver.gfpsdk.internal.deferred

import androidx.annotation.Keep
import com.naver.ads.deferred.CancellationToken
import com.naver.ads.internal.deferred.DeferredImpl

@Keep
class DeferredCompletionSource<TResult>(cancellationToken: CancellationToken? = null) {
    /**
     * Kept internal so code in this module can reach the implementation directly, while callers of
     * getDeferred see only the interface.
     */
    internal val deferredImpl = DeferredImpl<TResult>()

    init {
        // Cancels the deferred once the token is canceled.
        cancellationToken?.register(Runnable { deferredImpl.cancel() })
    }

    fun getDeferred(): Deferred<TResult> {
        return deferredImpl
    }

    fun setException(ex: Exception?) {
        deferredImpl.setException(ex)
    }

    fun setResult(result: TResult?) {
        deferredImpl.setResult(result)
    }

    fun trySetException(ex: Exception?) {
        deferredImpl.trySetException(ex)
    }

    /**
     * Unlike trySetException, this returns whatever deferredImpl.trySetResult returns.
     */
    fun trySetResult(result: TResult?) = deferredImpl.trySetResult(result)
}
