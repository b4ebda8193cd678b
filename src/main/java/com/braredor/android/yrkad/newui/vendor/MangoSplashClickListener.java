/*
 * Handles a tap on the Mango splash ad. It ignores the tap unless the ad is showing and not yet
 * clicked, and it logs taps outside the configured click region as invalid. Otherwise it records
 * the click, fires click monitor URLs, notifies the ad and schedules its close runnable on the
 * container. The tap's vertical position comes from channelAd.downPoint, which
 * MangoSplashTouchListener fills on ACTION_DOWN.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.view.View;
import android.view.ViewGroup;

import com.braredor.android.yrkad.adapter.DebugLog;
import com.braredor.android.yrkad.newui.vendor.mango.MangoRequestHelper;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

public final class MangoSplashClickListener implements View.OnClickListener {

    public final MangoSplashChannelAd channelAd;

    public final View container;

    public MangoSplashClickListener(MangoSplashChannelAd channelAd, ViewGroup container) {
        this.channelAd = channelAd;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        DebugLog.appendAndLog(new StringBuilder().append(channelAd.adName).append(" showAd onADClicked,adClicked:")
                .append(channelAd.adClicked).append(",isShowing:").append(channelAd.isShowing())
                .append(",countdownTime:"), channelAd.countdownTime);
        if (!channelAd.isShowing()) {
            KLog.d("click is disable,ad is is not showing or other reason");
            return;
        }
        if (channelAd.adClicked) {
            return;
        }
        //不在可点击区域内的点击记为无效
        if (!CommonUtils.isClickableArea(container, channelAd.adConfig.getClickRegion(), channelAd.downPoint.y)) {
            // An out-of-region tap is logged with "O" but leaves adClicked false, so a later tap
            // inside the region still counts.
            channelAd.adInfo.adType = channelAd.getAdType();
            channelAd.logForAdClick("O");
            return;
        }

        channelAd.adInfo.adType = channelAd.getAdType();
        channelAd.logForAdClick("I");

        // Set before any reporting, so repeated taps return at the check above and the click is
        // counted once.
        channelAd.adClicked = true;
        if (channelAd.adResource != null) {
            MangoRequestHelper.sendMonitorUrls("uploadClick",
                    channelAd.adResource.getClickMonitorUrls());
        }
        channelAd.adInfo.adType = channelAd.getAdType();
        channelAd.logAdAction(channelAd.adInfo.admt, false, false);
        channelAd.onClicked();

        long delay;
        // App-opening actions close after 200 ms; other clicks wait countdownTime seconds capped
        // at 1200 ms, so countdownTime 5 gives 1200 and countdownTime 1 gives 1000.
        if (channelAd.adConfig.isDownloadApp() ||
                channelAd.adConfig.isAppInterface() || channelAd.adConfig.isAppInnerPage() ||
                channelAd.adConfig.isOpenWxMiniProgram()) {
            delay = 200;
        } else {
            delay = channelAd.countdownTime * 1000;
            if (delay > 1200) {
                delay = 1200;
            }
        }
        container.postDelayed(channelAd.closeRunnable, delay);
    }

}
