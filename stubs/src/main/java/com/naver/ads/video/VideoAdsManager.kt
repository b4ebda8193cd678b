// Stand-in for the NAVER ads SDK's VideoAdsManager (the SDK is not served): plays a VAST video ad and fires its
// trackers. No VAST ad is ever served, so none is made.
package com.naver.ads.video

interface VideoAdsManager {
    /** Fires the verificationNotExecuted trackers of [vendor]'s verification with [errorCode]. */
    fun trackVerificationNotExecuted(vendor: String?, errorCode: Int)
}
