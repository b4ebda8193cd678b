/*
 * Passes camera popup events from the Yrk SDK to a PopupAdListener. It reads AdFlavor's
 * popupContainer and cameraPopupAd, so it sees whatever showCameraPopup last stored and
 * releaseCameraPopup last cleared.
 */
package com.linecorp.sodacam.android.ad

import android.app.Activity
import com.linecorp.sodacam.android.camera.model.PopupBannerJson
import com.braredor.android.yrkad.model.WxLaunchMiniProgram
import com.braredor.android.yrkad.re.YrkAdError
import com.braredor.android.yrkad.re.base.ad.CreativeType
import com.braredor.android.yrkad.re.base.ad.ExposureResource
import com.braredor.android.yrkad.re.base.ad.NoAdType
import com.braredor.android.yrkad.re.base.ad.popup.VendorPopupLoadListener2
import unnamed.PopupAdListener

class CameraPopupListener(
    private val listener: PopupAdListener,
    private val owner: AdFlavor,
    private val activity: Activity
) : VendorPopupLoadListener2 {
    override fun onAdPresent(
        typeId: String?,
        creativeType: CreativeType?,
        resource: ExposureResource?
    ) {
    }

    override fun onAdExposure(typeId: String?, creativeType: CreativeType?) {
        // Exposure, not present, delivers the container to the listener as an ADSDK popup; after
        // releaseCameraPopup the container is null and nothing is sent.
        owner.popupContainer?.let { listener.onAdLoaded(it, PopupBannerJson.PopupBannerType.ADSDK) }
    }

    override fun onNoAd(noAdType: NoAdType?) {
        // A missing reason is reported as an empty string.
        listener.onError(noAdType?.reason ?: "")
    }

    override fun onAdMuted() {
        owner.cameraPopupAd?.closeAd()
    }

    override fun onAdError(e: YrkAdError?): Boolean {
        listener.onError(e?.errorMsg ?: "")
        return false
    }

    override fun onAdClose(providerName: String?, creativeType: CreativeType?) {
        listener.onAdClosed()
    }

    override fun onAdClick(
        providerName: String?,
        actionType: Int,
        uri: String?,
        weChatMiniProgram: WxLaunchMiniProgram?,
        jumped: Boolean
    ): Boolean {
        // Only a URI with type 0 or 1 reaches the listener as a click, and only if opening it did
        // not throw. Other clicks are not reported, and false is returned.
        if (!uri.isNullOrEmpty() && (actionType == 0 || actionType == 1)) {
            try {
                owner.handleAdClickUri(activity, uri, actionType)
                listener.onAdClicked()
                return true
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return false
    }
}
