/*
 * Relays events from an ad implementation to its owning BaseShowAd and to whichever listener type
 * the owner holds in adListener. Show errors, close, complete and reward go to owner methods.
 * Click, exposure and mute are dispatched through instanceof checks against AdListener,
 * VendorPopupLoadListener2 and BannerAdListener, and any other listener type receives nothing.
 * Completion, click and exposure also schedule a delayed LogCollector upload.
 */
package com.braredor.android.yrkad.adapter;

import androidx.annotation.Nullable;

import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.newui.banner.listener.BannerAdListener;
import com.braredor.android.yrkad.newui.banner.listener.BaseAdListener;
import com.braredor.android.yrkad.re.YrkAdError;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.listener.AdListener;
import com.braredor.android.yrkad.re.base.ad.popup.VendorPopupLoadListener2;
import com.braredor.android.yrkad.re.entity.RewardResult;

public final class AdShowCallback implements AdEventListener2 {

    public final BaseShowAd owner;

    public AdShowCallback(BaseShowAd owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdStart() {

    }

    @Override
    public final void onAdShowError(int errorCode, String errorHint, String errorDetail) {
        // The message joins hint, code and detail with commas; hint "timeout", code 3 and detail
        // "net" give "timeout,3,net".
        owner.onAdErrorResult(YrkAdError.adShowError(errorHint + "," + errorCode + "," + errorDetail), false);
    }

    @Override
    public final void onAdClose(String ownership, CreativeType creativeType, RewardResult result) {
        // The owner handles the close first. Among the listener types, only a
        // VendorPopupLoadListener2 is then told directly.
        owner.onAdClosed(ownership, result);
        BaseAdListener listener = owner.adListener;
        if (listener instanceof VendorPopupLoadListener2) {
            ((VendorPopupLoadListener2) listener).onAdClose(ownership, creativeType);
        }
    }

    @Override
    public final void onAdComplete(String ownership) {
        owner.notifyAdComplete(ownership);
        // Completion waits 1000 ms before upload, while click and exposure wait 2000 ms.
        LogCollector.INS.delayUpload(1000L);
    }

    @Override
    public final void onReward(RewardResult result) {
        owner.handleReward(result);
    }

    @Override
    public final boolean onAdClick(String ownership,
                                   int clickType,
                                   @Nullable String clickTip,
                                   @Nullable WxLaunchMiniProgram miniProgram,
                                   boolean isIgnoredJump) {
        LogCollector.INS.delayUpload(2000L);
        BaseAdListener listener = owner.adListener;
        // Checks run in the order AdListener, popup listener, banner listener, so a listener
        // implementing several interfaces gets only the first match. The listener's answer is
        // returned, and false when no type matches. Only the popup listener receives
        // isIgnoredJump, and the banner listener gets no mini-program.
        if (listener instanceof AdListener) {
            return ((AdListener) listener).onAdClicked(ownership, clickType, clickTip, miniProgram);
        } else if (listener instanceof VendorPopupLoadListener2) {
            return ((VendorPopupLoadListener2) listener).onAdClick(ownership,
                    clickType,
                    clickTip,
                    miniProgram,
                    isIgnoredJump);
        } else if (listener instanceof BannerAdListener) {
            return ((BannerAdListener) listener).onAdClick(ownership, clickType, clickTip);
        }
        return false;
    }

    @Override
    public final void onAdExposure(String ownership, CreativeType creativeType) {
        BaseAdListener listener = owner.adListener;
        // For exposure, the banner listener is checked before the popup listener, which is the
        // reverse of the click order.
        if (listener instanceof AdListener) {
            ((AdListener) listener).onAdExposure(ownership, creativeType);
        } else if (listener instanceof BannerAdListener) {
            ((BannerAdListener) listener).onAdExposure(ownership, creativeType);
        } else if (listener instanceof VendorPopupLoadListener2) {
            ((VendorPopupLoadListener2) listener).onAdExposure(ownership, creativeType);
        }
        LogCollector.INS.delayUpload(2000L);
    }

    @Override
    public final void onAdMuted() {
        BaseAdListener listener = owner.adListener;
        // Mute reaches only banner and popup listeners; an AdListener never receives it.
        if (listener instanceof BannerAdListener) {
            ((BannerAdListener) listener).onAdMuted();
        } else if (listener instanceof VendorPopupLoadListener2) {
            ((VendorPopupLoadListener2) listener).onAdMuted();
        }
    }
}
