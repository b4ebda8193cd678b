/*
 * Passes editor popup load, show, close and click events from the Yrk SDK to a
 * BannerLifecycleController.Callback. It keeps the popup it was made for so that a mute can close
 * it, and it opens clicks through AdFlavor.handleAdClickUri.
 */
package com.linecorp.sodacam.android.ad

import android.app.Activity
import com.linecorp.sodacam.android.ad.editor.BannerLifecycleController
import com.braredor.android.yrkad.model.WxLaunchMiniProgram
import com.braredor.android.yrkad.re.YrkAdError
import com.braredor.android.yrkad.re.YrkPopupAd
import com.braredor.android.yrkad.re.base.ad.CreativeType
import com.braredor.android.yrkad.re.base.ad.ExposureResource
import com.braredor.android.yrkad.re.base.ad.NoAdType
import com.braredor.android.yrkad.re.base.ad.popup.VendorPopupLoadListener2

class EditorPopupListener(
    private val callback: BannerLifecycleController.Callback,
    private val owner: AdFlavor,
    private val activity: Activity,
    private val popupAd: YrkPopupAd?
) : VendorPopupLoadListener2 {
    override fun onAdPresent(
        typeId: String?,
        creativeType: CreativeType?,
        resource: ExposureResource?
    ) {
        callback.onAdPresent()
    }

    override fun onAdExposure(typeId: String?, creativeType: CreativeType?) {

    }

    override fun onNoAd(noAdType: NoAdType?) {
        // No-ad is reported as error code 0 with a fixed message.
        callback.onError(0, "no ad")
    }

    override fun onAdMuted() {
        popupAd?.closeAd()
    }

    override fun onAdError(e: YrkAdError?): Boolean {
        Ad.TAG
        "loadEditorPopupAdInner()onAdError code=${e?.errorCode} / message=${e?.errorMsg}"
        // A null error becomes code 0 with an empty message.
        callback.onError(e?.errorCode ?: 0, e?.errorMsg ?: "")
        return false
    }

    override fun onAdClose(providerName: String?, creativeType: CreativeType?) {
        callback.onAdClose()
    }

    override fun onAdClick(
        providerName: String?,
        actionType: Int,
        uri: String?,
        weChatMiniProgram: WxLaunchMiniProgram?,
        jumped: Boolean
    ): Boolean {
        // A usable URI with type 0 or 1 is opened and returns true, even when handleAdClickUri
        // itself reported false. If opening throws, the callback gets no click and the result is
        // false. A click with no usable URI still reaches the callback, but the result is false.
        if (!uri.isNullOrEmpty() && (actionType == 0 || actionType == 1)) {
            try {
                owner.handleAdClickUri(activity, uri, actionType)
                callback.onAdClick(jumped)
                return true
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return false
        }
        callback.onAdClick(jumped)
        return false
    }
}
