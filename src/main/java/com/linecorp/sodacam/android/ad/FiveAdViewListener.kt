/*
 * Passes Five ad view events to a PopupAdListener: click, close and view errors are forwarded, and
 * playback events such as impression, pause, replay and stall are ignored.
 */
package com.linecorp.sodacam.android.ad

import com.five_corp.ad.FiveAdErrorCode
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdViewEventListener
import unnamed.PopupAdListener

class FiveAdViewListener(private val listener: PopupAdListener) : FiveAdViewEventListener {
    override fun onFiveAdClick(ad: FiveAdInterface) {
        listener.onAdClicked()
    }

    override fun onFiveAdImpression(ad: FiveAdInterface) {
    }

    override fun onFiveAdPause(ad: FiveAdInterface) {
    }

    override fun onFiveAdViewThrough(ad: FiveAdInterface) {
    }

    override fun onFiveAdReplay(ad: FiveAdInterface) {
    }

    override fun onFiveAdResume(ad: FiveAdInterface) {
    }

    override fun onFiveAdStall(ad: FiveAdInterface) {
    }

    override fun onFiveAdClose(ad: FiveAdInterface) {
        // Closing the Five ad is reported as a popup close.
        listener.onAdClosed()
    }

    override fun onFiveAdStart(ad: FiveAdInterface) {
    }

    override fun onFiveAdViewError(ad: FiveAdInterface, error: FiveAdErrorCode) {
        // A view error reaches the listener only as the error code's toString text.
        listener.onError(error.toString())
    }

    override fun onFiveAdRecover(ad: FiveAdInterface) {
    }
}
