/*
 * Forwards GFP SDK ad events to the PopupAd that owns this listener, keeping the activity for
 * click handling. Clicks, impressions, mutes and errors update the popup's state and logs, while
 * meta and size changes are only logged. An error is routed by the popup's state: while the popup
 * is showing it becomes a show error, otherwise it ends the load as a failure.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import com.naver.gfpsdk.AdEventListener;
import com.naver.gfpsdk.GfpBannerAdSize;
import com.naver.gfpsdk.GfpError;
import com.naver.gfpsdk.GfpResponseInfo;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.re.base.ad.popup.PopupAd;
import com.braredor.android.yrkad.utils.KLog;

import java.util.Map;

public final class GfpAdEventHandler extends AdEventListener {

    public final PopupAd owner;
    public final Activity activity;

    public GfpAdEventHandler(PopupAd owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onAdClicked() {
        KLog.d(owner.channelName, "onAdClicked");
        owner.clickAd(activity);
        // Normal popups close right after the click is forwarded; other popup kinds stay open.
        if (owner.isNormalPopup()) {
            owner.closeAdView(false, true);
        }
    }

    @Override
    public final void onAdImpression() {
        KLog.d(owner.channelName, "onAdImpression");
        owner.showStartTime = System.currentTimeMillis();
        owner.logPopupView();
    }

    @Override
    public final void onAdMetaChanged(Map<String, String> map) {
        KLog.d(owner.channelName, "onAdMetaChanged");
    }

    @Override
    public final void onAdMuted() {
        super.onAdMuted();
        KLog.d(owner.channelName, "onAdMuted");
        AdEventListener2 listener = owner.showListener;
        // The show listener hears the mute only if the popup isn't already closed, and isRtbClosed
        // is set only in that case.
        if (listener != null && !owner.isClosed) {
            owner.isRtbClosed = true;
            listener.onAdMuted();
        }
        if (owner.isAiPopup()) {
            owner.closeAdView(true, true);
        }
        // delayUpload is called with 1000 after every mute, whether or not the popup is an AI
        // popup.
        LogCollector.INS.delayUpload(1000L);
    }

    @Override
    public final void onAdSizeChanged(GfpBannerAdSize size) {
        KLog.d(owner.channelName, "onAdSizeChanged");
    }

    @Override
    public final void onError(GfpError error, GfpResponseInfo responseInfo) {
        String errorString = "error";
        // These defaults are used when error is null: message "error" and code -1. Otherwise
        // errorSubCode holds getErrorCode(), and the sub code appears only inside the message
        // text.
        int errorSubCode = -1;
        if (error != null) {
            errorString = error.getErrorMessage() + ",sub code:" + error.getErrorSubCode();
            errorSubCode = error.getErrorCode();
            if (Environments.isDebugEnv()) {
                String format = String.format("code[%d] subCode[%s] message[%s] responseInfo[%s]",
                        error.getErrorCode(),
                        error.getErrorSubCode(),
                        error.getErrorMessage(),
                        error.toString());
                KLog.d(owner.channelName,
                        MessageFormatter.join("errorString:  ", format));
            }
        }
        owner.errorCode = 4009;
        owner.adInfo.describe = errorSubCode + "," + errorString;
        if (owner.isShowing()) {
            owner.showError(errorString);
        } else {
            owner.logNaverResult(errorSubCode, false);
            owner.postLoadResult(errorString, false);
        }
    }

}
