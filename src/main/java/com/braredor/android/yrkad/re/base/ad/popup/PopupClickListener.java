/*
 * Handles clicks on a brand popup's view. It forwards the click to the exposure resource with the
 * view's measured size and a fixed click point, then passes the resulting action to the host app's
 * show listener. For normal popups it then marks the ad as clicked, releases the player, schedules
 * the auto-close and stops the countdown timer.
 */
package com.braredor.android.yrkad.re.base.ad.popup;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.View;

import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.adapter.LogHelper;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.re.base.ad.ClientAction;
import com.braredor.android.yrkad.utils.CommonUtils;

public final class PopupClickListener implements View.OnClickListener {
    public final BrandPopupAd ad;
    public final View view;
    public final Point clickPoint;

    public PopupClickListener(BrandPopupAd ad, View tickView, Point clickPoint) {
        this.ad = ad;
        this.view = tickView;
        this.clickPoint = clickPoint;
    }


    @Override
    public final void onClick(View v) {
        BrandPopupAd ad = this.ad;
        // Camera popups forward only their first click; other popups forward every click.
        if (ad.exposureResource != null && (!ad.isCameraPopup || !ad.clicked)) {
            ClientAction action = ad.exposureResource.onClickAd(new Point(view.getWidth(), view.getHeight()), clickPoint);
            // Edit popups whose plan has no link skip the listener entirely.
            if (ad.isEditPopup() && ad.exposurePlan.isNoLink()) {
                // 点击无动作的话不执行主流程
            } else {
                // Actions handled by the host app report code 6, 0 or 1 and log how long the
                // listener took to respond.
                if (action != null && ad.showListener != null && (ad.exposurePlan.isAppInnerPage() || ad.exposurePlan.isAppInterface() || ad.exposurePlan.isOpenWxMiniProgram())) {
                    String link = ad.exposurePlan.getLink();
                    long time = SystemClock.elapsedRealtime();
                    boolean isHandled = ad.showListener.onAdClick(ad.channelName, ad.exposurePlan.isOpenWxMiniProgram() ? 6 : ad.exposurePlan.isAppInnerPage() ? 0 : 1, link, new WxLaunchMiniProgram(ad.exposurePlan.getWxoid(), ad.exposurePlan.getWxp()), false);
                    LogHelper.log(new StringBuilder("user app "), isHandled ? "handle" : "not handle", " click event");
                    LogCollector.INS.logForDeeplinkResponse(ad.adInfo, SystemClock.elapsedRealtime() - time, isHandled, CommonUtils.contactWxidPathForLog(ad.exposurePlan.getWxoid(), ad.exposurePlan.getWxp()));
                } else if (action == null && ad.showListener != null) {
                    ad.showListener.onAdClick(ad.channelName, -1, "", new WxLaunchMiniProgram("", ""), false);
                }
            }

        }

        // This runs even when the click was not forwarded above, such as a repeated camera popup
        // click.
        if (ad.isNormalPopup()) {
            ad.clicked = true;
            ad.releasePlayer(false);
            ad.scheduleAutoClose();
            if (ad.countdownTimer != null) {
                // Stopping the countdown prevents a timer close from racing the 1200 ms
                // auto-close.
                ad.countdownTimer.cancelled = true;
                ad.countdownTimer.callback = null;
                ad.countdownTimer.handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
