/*
 * Receives milestone ticks from the MilestoneCountdownTimer that MangoSplashVideoListener builds
 * for a playing video, and fires the matching video-progress monitor URLs of the Mango bid. Only
 * milestones 25, 50, 75 and 95 do anything, and each does so only when the ad resource is a Bid
 * whose video has linear data.
 */
package com.braredor.android.yrkad.newui.vendor;

import com.braredor.android.yrkad.adapter.MilestoneCountdownTimer;
import com.braredor.android.yrkad.newui.vendor.mango.MangoRequestHelper;
import com.braredor.android.yrkad.newui.vendor.mango.MangoResponse;
import com.braredor.android.yrkad.utils.KLog;

public final class MangoSplashTickListener implements MilestoneCountdownTimer.MilestoneTickListener {

    public final MangoSplashChannelAd channelAd;

    public MangoSplashTickListener(MangoSplashChannelAd channelAd) {
        this.channelAd = channelAd;
    }

    @Override
    public void onTick(int milestone, long millisUntilFinished) {
        // Every tick is logged, including ticks that match none of the branches below.
        KLog.d(channelAd.adName + " onTick:" + millisUntilFinished);
        // Each branch repeats the Bid, video and linear checks; instanceof also rejects a null
        // adResource, so non-video or missing resources send nothing.
        if (milestone == 25) {
            if (channelAd.adResource instanceof MangoResponse.Bid) {
                MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) channelAd.adResource).getBidVideo();
                if (bidVideo != null && bidVideo.getLinear() != null) {
                    MangoRequestHelper.sendMonitorUrls("uploadVideo25",
                            bidVideo.getLinear().getVideo25Urls());
                }
            }
        }
        if (milestone == 50) {
            if (channelAd.adResource instanceof MangoResponse.Bid) {
                MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) channelAd.adResource).getBidVideo();
                if (bidVideo != null && bidVideo.getLinear() != null) {
                    MangoRequestHelper.sendMonitorUrls("uploadVideo50",
                            bidVideo.getLinear().getVideo50Urls());
                }
            }
        }
        if (milestone == 75) {
            if (channelAd.adResource instanceof MangoResponse.Bid) {
                MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) channelAd.adResource).getBidVideo();
                if (bidVideo != null && bidVideo.getLinear() != null) {
                    MangoRequestHelper.sendMonitorUrls("uploadVideo75",
                            bidVideo.getLinear().getVideo75Urls());
                }
            }
        }
        // The last milestone the timer is built with is 95, and it is the one that sends the
        // Video100 URL list.
        if (milestone == 95) {
            if (channelAd.adResource instanceof MangoResponse.Bid) {
                MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) channelAd.adResource).getBidVideo();
                if (bidVideo != null && bidVideo.getLinear() != null) {
                    MangoRequestHelper.sendMonitorUrls("uploadVideo100",
                            bidVideo.getLinear().getVideo100Urls());
                }
            }
        }
    }

}
