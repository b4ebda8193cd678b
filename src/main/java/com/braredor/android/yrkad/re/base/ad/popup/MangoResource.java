/*
 * Extends BrandResource for Mango creatives through two constructors. One passes the event and
 * download listeners to the parent; the other keeps a ClickProcessor and an ActionCallback.
 * setAdView installs the processor as both touch and click listener, and onClickAd returns the
 * parent's ClientAction unchanged while also notifying the callback.
 */
package com.braredor.android.yrkad.re.base.ad.popup;

import android.graphics.Point;
import android.view.View;

import com.braredor.android.yrkad.adapter.AdEventListener2;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.newui.listener.DownloadListener;
import com.braredor.android.yrkad.re.base.ad.ClientAction;

/**
 * A Mango creative's exposure: a brand resource whose popup form takes the clicks of an ad view
 * without click handling of its own (ClickProcessor) and reports each click to its ActionCallback.
 */
public class MangoResource extends BrandResource {

    /**
     * Both fields stay null when the listener constructor is used, and then neither click wiring
     * nor callback notification happens.
     */
    private ClickProcessor clickProcessor;
    private ActionCallback actionCallback;

    public MangoResource(int actionType, String deepLink, String link, AdEventListener2 eventListener,
                         DownloadListener downloadListener) {
        super(actionType, deepLink, link, eventListener, downloadListener);
    }

    public MangoResource(int actionType, String deepLink, String link, ClickProcessor clickProcessor,
                         ActionCallback actionCallback) {
        super(actionType, deepLink, link);
        this.clickProcessor = clickProcessor;
        this.actionCallback = actionCallback;
    }

    @Override
    public MangoResource setAdView(View adView) {
        super.setAdView(adView);
        // A click listener already on the view takes precedence, and the processor is not
        // installed over it.
        if (clickProcessor != null && adView != null && !adView.hasOnClickListeners()) {
            adView.setOnTouchListener(clickProcessor);
            adView.setOnClickListener(clickProcessor);
        }
        return this;
    }

    @Override
    public ClientAction onClickAd(Point viewWH, Point nearestTouchPoint) {
        ClientAction action = super.onClickAd(viewWH, nearestTouchPoint);
        if (actionCallback != null) {
            // The channel is null when adLogInfo is not set; the remaining arguments are the same
            // fixed values on every click.
            actionCallback.onAdClick(adLogInfo != null ? adLogInfo.adChannel : null, actionType, "",
                    new WxLaunchMiniProgram("", ""), true);
        }
        return action;
    }
}
