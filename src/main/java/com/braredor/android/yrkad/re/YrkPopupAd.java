/*
 * Maps a popup place to an ad type and a place code, then runs load and show through BaseShowAd
 * with those values. Priority rules and exposure records go through YrRecordManager under the
 * current adType, so place, adType and placeCode must change together before a load, as loadAd
 * does. The static loadAndShowAd sets the fetch delay and listener before it starts, and closeAd
 * clears the listeners, then cancels and drops the container and activity. Channel loaders come
 * from PopupAdFactory with this controller as their request.
 */
package com.braredor.android.yrkad.re;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.braredor.android.yrkad.adapter.AdBannerView;
import com.braredor.android.yrkad.adapter.BaseShowAd;
import com.braredor.android.yrkad.adapter.ChannelLoader;
import com.braredor.android.yrkad.adapter.PopupAdFactory;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.cache.YrRecordManager;
import com.braredor.android.yrkad.model.AdRuleBaseRequestParams;
import com.braredor.android.yrkad.model.splash.ExposureRecord;
import com.braredor.android.yrkad.model.splash.PriorityRuleInfo;
import com.braredor.android.yrkad.newui.banner.PopupPlace;
import com.braredor.android.yrkad.re.base.ad.AdType;
import com.braredor.android.yrkad.re.base.ad.popup.VendorPopupLoadListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup ad controller of the Yrk ad SDK (camera popup, editor popups and interstitials): a show
 * controller for one popup place, whose channels PopupAdFactory builds. It is the request that the
 * popup adapters (PopupAd, GfpPopupAd...) read their content colour and gravity from. Ad services are
 * not rebuilt: a load asks for plans through BaseAdController.loadAd, finds none (LoadAdTask), and the
 * listener hears onNoAd.
 */
public class YrkPopupAd extends BaseShowAd {
    /**
     * The place of the latest construction or loadAd call; getPlaceEnum returns it, so it follows
     * a reload with another place.
     */
    public PopupPlace place;
    /**
     * Stays 0 until setAdContentColor is called; gravity likewise starts centred.
     */
    public int adContentColor = 0;
    public int adContentGravity = Gravity.CENTER;

    public YrkPopupAd() {
        this(PopupPlace.CAMERA);
    }

    public YrkPopupAd(PopupPlace place) {
        // Java requires super to run first, so the ad type is derived from the argument by a
        // static helper before any field is set.
        super(adTypeOf(place));
        this.place = place;
        // The code is the enum's declaration position, so reordering PopupPlace changes the code
        // each place sends.
        this.placeCode = place.ordinal();
    }

    /**
     * CAMERA and any place not listed map to CAMERA_POPUP; a null place throws here, since a Java
     * switch on a null enum throws.
     */
    static AdType adTypeOf(PopupPlace place) {
        switch (place) {
            case EDIT_IMAGE:
                return AdType.EDIT_IMAGE_POPUP;
            case EDIT_VIDEO:
                return AdType.EDIT_VIDEO_POPUP;
            case EDIT_IMAGE_INTER:
                return AdType.EDIT_IMAGE_POPUP_INTER;
            case EDIT_VIDEO_INTER:
                return AdType.EDIT_VIDEO_POPUP_INTER;
            case AI_POPUP:
                return AdType.AI_POPUP;
            case AI_SAVE_POPUP:
                return AdType.AI_SAVE_POPUP;
            case CAMERA:
            default:
                return AdType.CAMERA_POPUP;
        }
    }

    /** Makes a popup for the place and starts its load and show in the container. */
    public static YrkPopupAd loadAndShowAd(Activity activity, ViewGroup container, PopupPlace place, long fetchDelay,
            VendorPopupLoadListener2 listener) {
        YrkPopupAd ad = new YrkPopupAd(place);
        // Delay and listener are set before the load starts, so the load already sees both.
        ad.setFetchDelay(fetchDelay);
        ad.loadListener = listener;
        ad.loadAndShowAd(activity, container);
        return ad;
    }

    /** Loads the popup of the place; showAd puts it in a container once it is ready. */
    public void loadAd(Activity activity, PopupPlace place, VendorPopupLoadListener2 listener) {
        // All three are updated together; otherwise rules and records would be read under the
        // previous place's ad type.
        this.place = place;
        this.adType = adTypeOf(place);
        this.placeCode = place.ordinal();
        this.loadListener = listener;
        super.loadAd(activity, null);
    }

    public boolean isReady() {
        return isPrepared();
    }

    public void closeAd() {
        // A second closeAd on a dead controller does nothing.
        if (isAlreadyDead()) {
            return;
        }
        // Listeners are cleared before cancel, so anything cancel reports through these fields
        // finds them null.
        loadListener = null;
        adListener = null;
        cancel("release");
        // Dropping the container and activity references comes last, after the cancel.
        setAdContainer(null);
        setOwnerActivity(null);
    }

    public void setAdContentColor(int adContentColor) {
        this.adContentColor = adContentColor;
    }

    public int getAdContentColor() {
        return adContentColor;
    }

    public void setAdContentGravity(int adContentGravity) {
        this.adContentGravity = adContentGravity;
    }

    public int getAdContentGravity() {
        return adContentGravity;
    }

    @Override
    public PopupPlace getPlaceEnum() {
        return place;
    }

    @NonNull
    @Override
    public final AdRuleBaseRequestParams createRequestParams() {
        return new AdRuleBaseRequestParams();
    }

    @Override
    public String getAdTypeForLog() {
        return getAdType().getLogTag();
    }

    @Override
    public final String getPlacementId() {
        return Environments.getPopupUrl();
    }

    @Override
    public final ArrayList getPriorityList() {
        // A new empty list on each call, so the controller has no built-in channel order.
        return new ArrayList();
    }

    @Override
    public final boolean isChannelAvailable(String channelName) {
        // Every channel counts as available, none is delayed and none is reported ready in
        // advance.
        return true;
    }

    @Override
    public final boolean isDelayLoadChannel(String channelName) {
        return false;
    }

    @Override
    public final boolean isChannelReady(String channelName) {
        return false;
    }

    @Override
    public final PriorityRuleInfo getPriorityRule(String date) {
        // Rules are looked up by date under this controller's ad type.
        return YrRecordManager.get().getBannerAdPriorityRuleInfoByDate(date, adType);
    }

    @Override
    public final void updatePriorityRules(List<PriorityRuleInfo> rules) {
        // Replaces the stored rules for this ad type, then deletes that type's overdue exposure
        // records.
        YrRecordManager.get().deleteAndPutBannerAdPriorityRuleInfo(rules, adType);
        YrRecordManager.get().deleteBannerOverdueExposureRecord(adType.getType());
    }

    @Override
    public final List<ExposureRecord> getExposureRecords() {
        return YrRecordManager.get().getBannerExposureRecord(adType.getType());
    }

    @Override
    public final boolean canPresentAd() {
        return true;
    }

    @Override
    public final void onPageActiveChanged(boolean isActive) {
    }

    @Override
    public final void onDestroyAd() {
    }

    @Override
    public final ChannelLoader createChannelLoader(int channelIndex, String channelName) {
        // The controller passes itself, so the built adapter can read the content colour and
        // gravity from it.
        return PopupAdFactory.createPopupAd(channelName, channelIndex, this, adType);
    }

    @Override
    public AdBannerView createAdView(ViewGroup parent) {
        // Returns the existing adView field; the parent argument is not used to build a view.
        return adView;
    }
}
