/*
 * Wraps a Five video reward ad as an RTB-tracked ad, with slot and ad ids taken from RemoteConfig.
 * load checks the ad id, builds a FiveAdVideoReward for the slot and starts an asynchronous load
 * whose results arrive through FiveRewardLoadListener and FiveRewardEventListener. show plays the
 * ad once that object exists and otherwise reports an expired ad.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import com.five_corp.ad.FiveAdVideoReward;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.utils.KLog;

public final class FiveRewardAdAdapter extends RtbTrackedAd {

    public FiveRewardAdAdapter(String appPkgName, int adTypeCode, String adId, String slotId, BaseAdController adController) {
        super(appPkgName, adTypeCode, adId, slotId, adController);
    }

    @Override
    public final String fetchSlotId() {
        return RemoteConfig.getConfig().getFiveSlotId();
    }

    @Override
    public final String fetchAdId() {
        return RemoteConfig.getConfig().getFiveAdId();
    }

    public FiveAdVideoReward videoReward;

    @Override
    public final void load(Activity activity, AdRequest2 request) {
        super.load(activity, request);
        KLog.d("x3", "load  " + getAdId());
        // When the check fails no ad object is created, so a later show falls through to the "ad
        // expired" error with codes -6003 and 4016.
        if (MediationSdkInitializer.checkAppId(getAdId())) {
            KLog.d("x3", "getSlotId  " + getSlotId());
            videoReward = new FiveAdVideoReward(activity, getSlotId());
            // Listeners are set before loadAdAsync so that no load or playback event is missed.
            videoReward.setLoadListener(new FiveRewardLoadListener(this));
            videoReward.setEventListener(new FiveRewardEventListener(this));

            videoReward.loadAdAsync();

            adInfo.appTimeout = String.valueOf(this.request.getFetchDelay());
            LogCollector.INS.logForRtbRequest2(adInfo);
            // errorCode 4002 marks the path where the request was sent, and 4009 below marks the
            // failed check.
            errorCode = 4002;
        } else {
            errorCode = 4009;
            logNoPresent(-6001, 0L, "sdk init error");
            postLoadResult("sdk init error", false);
        }
    }

    @Override
    public final void show(Activity activity, AdShowCallback callback) {
        super.show(activity, callback);
        if (!canShow()) {
            return;
        }

        // markShowing and notifyShowing run before showAd, so the showing state is recorded before
        // playback begins.
        if (videoReward != null) {
            markShowing();

            notifyShowing();
            videoReward.showAd();
            return;
        }

        onError(-6003, 4016, "ad expired");
    }

    public static final int adTypeCode = 0;
}
