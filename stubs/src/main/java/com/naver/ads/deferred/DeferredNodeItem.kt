// Stand-in for the NAVER ads SDK's deferred node settings (the SDK is not served): the cancellation
// token a node listens to, if any.
package com.naver.ads.deferred

data class DeferredNodeItem(val cancellationToken: CancellationToken? = null)
