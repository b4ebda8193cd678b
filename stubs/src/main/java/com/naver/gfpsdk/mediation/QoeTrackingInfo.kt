// Stand-in for the GFP SDK's video quality-of-experience tracking settings (the SDK is not served): it
// keeps the creative id that NdaUtils sets; no ad video plays, so nothing is tracked.
package com.naver.gfpsdk.mediation

class QoeTrackingInfo {
    private var creativeId: String? = null

    fun setCreativeId(creativeId: String?) {
        this.creativeId = creativeId
    }

    fun getCreativeId(): String? = creativeId
}
