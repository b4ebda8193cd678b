// Stand-in for the GFP SDK's NdaRewardCallbackListener (the SDK is not served): what an
// NdaRewardCallbackBroadcastReceiver tells when a reward callback is to be retried or canceled.
package com.naver.gfpsdk

interface NdaRewardCallbackListener {
    fun onNdaRewardCallbackRetry()

    fun onNdaRewardCallbackCancel()
}
