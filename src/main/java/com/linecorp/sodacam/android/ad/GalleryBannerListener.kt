/*
 * Passes gallery banner events from the Yrk SDK to an AdapterAdController.Listener. Clicks are
 * also logged to analytics and opened through AdFlavor.handleAdClickUri.
 */
package com.linecorp.sodacam.android.ad

import android.app.Activity
import com.linecorp.sodacam.android.ad.gallery.AdapterAdController
import com.braredor.android.yrkad.newui.banner.listener.BannerAdListener
import com.braredor.android.yrkad.re.YrkAdError
import com.braredor.android.yrkad.re.base.ad.CreativeType
import com.braredor.android.yrkad.re.base.ad.ExposureResource
import com.braredor.android.yrkad.re.base.ad.NoAdType
import unnamed.AnalyticsLogger

class GalleryBannerListener(
    private val listener: AdapterAdController.Listener,
    private val owner: AdFlavor,
    private val activity: Activity
) : BannerAdListener {

    override fun onAdPresent(
        typeId: String?,
        creativeType: CreativeType?,
        resource: ExposureResource?
    ) {
        listener.onAdPresent()
    }

    override fun onAdMuted() {
        listener.onAdMuted()
    }

    override fun onAdClick(type: String?, creativeType: Int, uri: String?): Boolean {
        AnalyticsLogger.logEvent("adsdk_gallery_banner_click", type)
        listener.onAdClick()
        // The creative type is passed as the action type, so only 0 or 1 opens anything, and the
        // SDK gets back whatever handleAdClickUri returns.
        return owner.handleAdClickUri(activity, uri, creativeType)
    }

    override fun onAdError(e: YrkAdError?): Boolean {
        // SDK errors and no-ad both reach the listener through onAdError; no-ad sends the fixed
        // text "no ad".
        listener.onAdError(e?.errorMsg)
        return false
    }

    override fun onAdExposure(typeId: String?, creativeType: CreativeType?) {
        listener.onAdExposure()
    }

    override fun onNoAd(noAdType: NoAdType?) {
        listener.onAdError("no ad")
    }
}
