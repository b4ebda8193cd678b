package com.braredor.android.yrkad.re.base.ad.popup;

import com.braredor.android.yrkad.adapter.CountdownTimer;
import com.braredor.android.yrkad.model.splash.ExposurePlan;

/**
 * An edit popup's close countdown: each second shows the seconds left on the close countdown and
 * takes one off them; at 0 the countdown shows its finished state and ends.
 */
public final class CountdownListener implements CountdownTimer.Callback {

    public final BrandPopupAd ad;

    public CountdownListener(BrandPopupAd ad) {
        this.ad = ad;
    }

    @Override
    public boolean onTick() {
        PopupCountdownHolder holder = ad.countdownHolder;
        ExposurePlan plan = ad.exposurePlan;
        if (holder != null) {
            holder.setCountdownState(ad.remainingSeconds, plan != null && plan.isShowNoMoreAdTip(),
                    plan != null ? plan.getBtnType() : 0);
        }
        if (ad.remainingSeconds <= 0) {
            return false;
        }
        ad.remainingSeconds--;
        return true;
    }
}
