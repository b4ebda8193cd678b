// Stand-in for the GFP SDK's ProviderInitListener (the SDK is not served): told whether a mediated network's
// initialization succeeded.
package com.naver.gfpsdk.internal.mediation

interface ProviderInitListener {
    fun onSuccess()

    fun onError(error: Throwable)
}
