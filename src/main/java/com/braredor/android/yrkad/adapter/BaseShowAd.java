/*
 * Base controller for ads that get displayed, not only loaded. Display starts by resetting
 * exposureIndex to zero and walking the channels through tryShowNextChannel. showAd does this
 * directly after storing the activity and container, while loadAndShowAd goes through loadAd. When
 * a channel reports it is prepared, onChannelPrepared selects the loader's plan, stores the loader
 * by index, builds the view, presents the exposure resource and calls loader.show with one shared
 * AdShowCallback. While the status is SHOWING, the cancel, timeout, fetch-delay, duration and
 * ahead-check operations do nothing, and cancel returns false.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.braredor.android.yrkad.newui.banner.PopupPlace;
import com.braredor.android.yrkad.newui.banner.listener.BaseAdListener;
import com.braredor.android.yrkad.re.YrkAdError;
import com.braredor.android.yrkad.re.base.ad.AdStatus;
import com.braredor.android.yrkad.re.base.ad.AdType;
import com.braredor.android.yrkad.re.entity.RewardResult;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

public abstract class BaseShowAd extends BaseAdController {

    /**
     * setShowDuring falls back to this same value 6 when it is given zero or a negative number.
     */
    public int showDuring = 6; // default show duration
    public int placeCode;

    /**
     * Created on the first displayed channel and then reused for every later loader.show call on
     * this controller.
     */
    public AdShowCallback showCallback;
    public AdBannerView adView;
    public BaseAdListener adListener;

    @Override
    public AdBannerView createAdView(ViewGroup adContainer) {
        // The base version builds no view; onChannelPrepared calls this before presenting and
        // discards the return value.
        return null;
    }

    public void handleReward(RewardResult result) {
    }

    public void notifyAdComplete(String ownership) {
        KLog.d(adType + " ad complete,ownership:" + ownership);
    }

    @Override
    public void handleCustomMessage(int messageId) {
        // final check message
        if (messageId == 9088) {
            KLog.d("final check message come");
            // Cleared before the guard below, so parallel loading stays off even when the recheck
            // itself is skipped.
            parallelLoadAllowed = false;
            // The recheck runs only for an ad that is fetched or prepared, is not showing and is
            // not dead.
            if (isShowing() || !isFetchedOrPrepared() || isAlreadyDead()) {
                KLog.d(adType + " not allowed recheck,so do nothing,ad status:" + adStatus);
                return;
            }
            KLog.d("final check start");
            // The flag marks this walk over the channels, which restarts at the first plan, as the
            // final check pass.
            recheckStep = true;
            exposureIndex = 0;
            tryShowNextChannel(false);
        }
    }

    @Override
    public void onChannelPrepared(int index, ChannelLoader loader) {
        super.onChannelPrepared(index, loader);
        // The base class has already recorded the preparation; if showing is not allowed, the
        // loader is neither selected nor stored.
        if (!canShowVendor() || !isCanShow()) {
            return;
        }
        loader.selectPlan(index);
        // Stored before the showing and activity checks, so a prepared loader is kept by index
        // even when it is not displayed now.
        exposureLoaders.put(index, loader);
        Activity owner = getOwnerActivity();
        // While an ad is SHOWING, or with no owner activity, later prepared channels are kept but
        // not displayed.
        if (isShowing() || owner == null) {
            return;
        }
        createAdView(getAdContainer());
        KLog.d("show vendor,current thread is " + Thread.currentThread().getName());
        // The exposure resource comes from the loader for the owner activity; the onVendorShow
        // hook then runs before loader.show starts the display.
        onChannelPresented(loader, loader.getExposureResource(owner));
        onVendorShow(loader);
        if (showCallback == null) {
            showCallback = new AdShowCallback(this);
        }
        loader.show(owner, showCallback);
    }

    public void onVendorShow(ChannelLoader loader) {
    }

    /**
     * Walks the exposure plans again from the first one, so that a channel loaded meanwhile is
     * shown; an ad that is showing or already ended is left alone.
     */
    public void prepareIfNeeded() {
        if (isShowing() || isAlreadyDead()) {
            return;
        }
        exposureIndex = 0;
        tryShowNextChannel(false);
    }

    public BaseShowAd(AdType adType) {
        super(adType);
    }

    @Override
    public boolean cancel(String checkId) {
        if (isShowing()) {
            KLog.d(adType + " is showing,invalid operation:");
            return false;
        }
        return super.cancel(checkId);
    }

    public void onNoAdLoad(String reason) {
    }

    public AdBannerView getAdView() {
        return adView;
    }

    @Override
    public PopupPlace getPlaceEnum() {
        return PopupPlace.getPopupPlace(placeCode);
    }

    public int getShowDuring() {
        return showDuring;
    }

    public boolean isShowing() {
        return adStatus == AdStatus.SHOWING;
    }

    public void loadAndShowAd(Activity activity, ViewGroup adContainer) {
        if (!checkOperationValid("load and show ad")) {
            onAdErrorResult(YrkAdError.adExpiredError("ad is expired"), true);
            return;
        }
        if (isShowing()) {
            KLog.d(adType + " is showing,invalid operation:");
            return;
        }
        // Extension parameters are serialized to JSON for rewardExt; the position is overwritten
        // only when the banner position is non-empty.
        adInfo.rewardExt = CommonUtils.mapToJson(getExtendsParameters());
        String s = getBannerAdPosition();
        if (adInfo != null && !TextUtils.isEmpty(s)) {
            adInfo.position = s;
        }
        // canShow is raised before loading, so the flag is already set when loadAd begins.
        canShow = true;
        loadAd(activity, adContainer);
    }

    @Override
    public void onAdTimeout() {
        if (isShowing()) {
            KLog.d(adType + " is timeout,but ad is showing,so do nothing");
            return;
        }
        super.onAdTimeout();
    }

    @Override
    public final void resetAdState() {
        super.resetAdState();
        getAdContainer();
        onDestroyAd();
    }

    @Override
    public final void scheduleAheadCheck() {
        if (isShowing()) {
            return;
        }
        super.scheduleAheadCheck();
    }

    @Override
    public <L extends BaseAdListener> void setAdListener(L listener) {
        super.setAdListener(listener);
        // The listener is kept here as well as passed to the base class.
        adListener = listener;
    }

    @Override
    public void setFetchDelay(long timeDelay) {
        if (isShowing()) {
            KLog.d(adType + " is showing,invalid operation:");
            return;
        }
        super.setFetchDelay(timeDelay);
    }

    public void setShowDuring(int showDuring) {
        if (!checkOperationValid("set show during")) {
            return;
        }
        if (isShowing()) {
            KLog.d(adType + " is showing,invalid operation:");
            return;
        }
        // For example, setShowDuring(0) or setShowDuring(-3) stores 6, while setShowDuring(10)
        // stores 10.
        if (showDuring <= 0) {
            this.showDuring = 6;
        } else {
            this.showDuring = showDuring;
        }
    }

    public void setShowing() {
        adStatus = AdStatus.SHOWING;
    }

    public void showAd(Activity activity, ViewGroup adContainer) {
        if (!checkOperationValid("show ad")) {
            onAdErrorResult(YrkAdError.adExpiredError("ad is expired"), true);
            return;
        }
        if (isShowing()) {
            KLog.d(adType + " is showing,invalid operation:");
            return;
        }
        adInfo.rewardExt = CommonUtils.mapToJson(getExtendsParameters());
        String s = getBannerAdPosition();
        if (adInfo != null && !TextUtils.isEmpty(s)) {
            adInfo.position = s;
        }
        canShow = true;
        // Unlike loadAndShowAd, no loadAd call: the activity and container are stored and the
        // channels are walked from the first plan.
        setOwnerActivity(activity);
        setAdContainer(adContainer);
        exposureIndex = 0;
        tryShowNextChannel(false);
    }
}
