/*
 * Passes finish splash events from the Yrk SDK to a SplashFinishController.Listener. Clicks are
 * logged to analytics and opened through AdFlavor.handleAdClickUri using the SDK's action type.
 */
package com.linecorp.sodacam.android.ad

import android.app.Activity
import com.linecorp.sodacam.android.ad.finishsplash.SplashFinishController
import com.braredor.android.yrkad.model.KKAdError
import com.braredor.android.yrkad.model.WxLaunchMiniProgram
import com.braredor.android.yrkad.newui.listener.YrkFinishSplashAdListener
import unnamed.AnalyticsLogger

class FinishSplashListener(
    private val listener: SplashFinishController.Listener,
    private val owner: AdFlavor,
    private val activity: Activity
) : YrkFinishSplashAdListener {
    override fun onADPresent(providerName: String?, creativeType: Int) {
        listener.onAdPresent()
    }

    override fun onADClicked(
        reqId: String?,
        actionType: Int,
        uri: String?,
        weChatMiniProgram: WxLaunchMiniProgram?
    ): Boolean {
        AnalyticsLogger.logEvent("adsdk_finish_splash_click", reqId)
        listener.onAdClick()
        return owner.handleAdClickUri(activity, uri, actionType)
    }

    override fun onADExposure(providerName: String?, rtbResType: Int) {
        listener.onAdExposure()
    }

    override fun onNoAd() {
        // No-ad uses the two-argument-free form, while SDK errors below pass an extra true flag,
        // so the listener can tell the two apart.
        listener.onAdError("no ad")
    }

    override fun onADError(providerName: String?, kkAdError: KKAdError?): Boolean {
        listener.onAdError(kkAdError?.errorMsg, true)
        return false
    }

    override fun onADTick(providerName: String?, millisUntilFinished: Long) {
    }

    override fun onADDismissed(providerName: String?, creativeType: Int) {
        // Any nonzero creativeType is reported as true; for example, 0 gives false and 2 gives
        // true.
        listener.onAdDismissed(creativeType != 0)
    }

}
