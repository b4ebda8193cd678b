package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;

/**
 * One channel's ad loader as an ad controller drives it: loaded through an AdRequest2 that hears
 * the load result, bound to an exposure plan index by selectPlan, and shown through an
 * AdShowCallback. AdBase holds the common state.
 */
public interface ChannelLoader {
    void load(Activity activity, AdRequest2 request);

    void cancel();

    void show(Activity activity, AdShowCallback callback);

    void onTimeout();

    boolean isLoading();

    boolean isPending();

    boolean isPrepared();

    boolean isShowing();

    boolean isFinished();

    void onActiveChange(boolean isActive);

    boolean isSelected();

    String getChannelName();

    int getChannelId();

    String getAdId();

    int getPlanIndex();

    CreativeType getCreativeType();

    String getSlotId();

    boolean isCache();

    String getPlanId();

    int getCode();

    String getExtra();

    void selectPlan(int index);

    void onReset();

    void onPrepared();

    ExposureResource getExposureResource(Activity activity);
}
