/*
 * Passes GFP native ad clicks, impressions and errors to a PopupAdListener, calling the base
 * AdEventListener first each time.
 */
package com.linecorp.sodacam.android.ad

import com.naver.gfpsdk.AdEventListener
import com.naver.gfpsdk.GfpError
import com.naver.gfpsdk.GfpResponseInfo
import unnamed.PopupAdListener

class GfpAdListener(private val listener: PopupAdListener) : AdEventListener() {
    override fun onAdClicked() {
        super.onAdClicked()
        listener.onAdClicked()
    }

    override fun onAdImpression() {
        super.onAdImpression()
        listener.onAdImpression()
    }

    override fun onError(adError: GfpError?, gfpResponseInfo: GfpResponseInfo?) {
        super.onError(adError, gfpResponseInfo)
        // The error is flattened to one string; a null adError gives "error : null / msg : null".
        listener.onError("error : ${adError?.errorCode} / msg : ${adError?.errorMessage}")
    }
}
