/*
 * Handles the skip button of the Mango splash ad. If the ad is showing, it reports video-close
 * monitor URLs for video bids, tells the show listener the remaining countdown in milliseconds and
 * logs the close. It then tears the ad down.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.view.View;

import com.braredor.android.yrkad.newui.vendor.mango.MangoRequestHelper;
import com.braredor.android.yrkad.newui.vendor.mango.MangoResponse;

public final class MangoSplashSkipListener implements View.OnClickListener {

    public final MangoSplashChannelAd channelAd;

    public MangoSplashSkipListener(MangoSplashChannelAd channelAd) {
        this.channelAd = channelAd;
    }

    @Override
    public void onClick(View v) {
        if (!channelAd.isShowing()) {
            return;
        }
        if (channelAd.adResource instanceof MangoResponse.Bid) {
            MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) channelAd.adResource).getBidVideo();
            if (bidVideo != null && bidVideo.getLinear() != null) {
                MangoRequestHelper.sendMonitorUrls("uploadVideoClose",
                        bidVideo.getLinear().getVideoCloseUrls());
            }
        }
        if (channelAd.showListener != null) {
            // countdownTime is scaled by 1000 here, so a countdown of 3 is passed as 3000.
            channelAd.showListener.onSkipClick(channelAd.adName, channelAd.countdownTime * 1000);
        }
        channelAd.adInfo.adType = channelAd.getAdType();
        channelAd.logForAdClose(true);
        channelAd.adInfo.adType = channelAd.getAdType();
        channelAd.logAdAction(channelAd.adInfo.admt, true, false);

        // Teardown runs only after all the reporting and logging above, in the order clear
        // container, release, cancel.
        channelAd.clearContainer();
        channelAd.release();
        channelAd.cancel();
    }

}
