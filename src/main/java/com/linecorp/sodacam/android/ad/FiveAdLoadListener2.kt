/*
 * Tells a PopupAdListener when a Five custom layout has loaded or failed to load.
 */
package com.linecorp.sodacam.android.ad

import com.five_corp.ad.FiveAdCustomLayout
import com.five_corp.ad.FiveAdErrorCode
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdLoadListener
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import unnamed.PopupAdListener

class FiveAdLoadListener2(
    private val listener: PopupAdListener,
    private val ad: FiveAdCustomLayout
) : FiveAdLoadListener {
    override fun onFiveAdLoad(ad: FiveAdInterface) {
        // The stored layout view is sent instead of the callback's ad interface, labeled
        // LFP_NORMAL.
        listener.onAdLoaded(this.ad, PopupBannerJson.PopupBannerType.LFP_NORMAL)
    }

    override fun onFiveAdLoadError(ad: FiveAdInterface, errorCode: FiveAdErrorCode) {
        // The error code is sent only as its toString text.
        listener.onError(errorCode.toString())
    }
}
