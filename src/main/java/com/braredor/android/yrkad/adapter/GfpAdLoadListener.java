package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import com.naver.gfpsdk.AdEventListener;
import com.naver.gfpsdk.GfpBannerAdView;
import com.naver.gfpsdk.GfpError;
import com.naver.gfpsdk.GfpResponseInfo;
import com.braredor.android.yrkad.utils.KLog;

/**
 * Forwards GFP loader events to the banner slot that loads: a click goes to its click handling, an
 * impression to its exposure, a mute closes it as the user's choice, and an error fails its load.
 */
final class GfpAdLoadListener extends AdEventListener {

    private final AbstractBannerAd owner;
    private final Activity activity;

    GfpAdLoadListener(AbstractBannerAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        KLog.d(owner.channelName, "onAdClicked");
        owner.onClick(activity);
        owner.clicked = true;
    }

    @Override
    public void onAdImpression() {
        KLog.d(owner.channelName, "onAdImpression");
        // A NativeAdSlot banner has told the show listener already, in layoutAd.
        owner.onExposure(!(owner instanceof NativeAdSlot && ((NativeAdSlot) owner).gfpAd instanceof GfpBannerAdView));
    }

    @Override
    public void onAdMuted() {
        KLog.d(owner.channelName, "onAdMuted");
        AdEventListener2 listener = owner.showListener;
        if (listener != null) {
            listener.onAdMuted();
        }
        owner.closeAdView(true, true);
    }

    @Override
    public void onError(GfpError error, GfpResponseInfo responseInfo) {
        int code = -1;
        String message = "error";
        if (error != null) {
            code = error.getErrorCode();
            message = error.getErrorMessage() + ",sub code:" + error.getErrorSubCode();
        }
        KLog.d(owner.channelName, "onError " + message);
        owner.errorCode = 4009;
        owner.adInfo.describe = code + "," + message;
        owner.reportResult(code, false);
        owner.postLoadResult(message, false);
    }
}
