package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.newui.listener.ADLoadListener;
import com.braredor.android.yrkad.newui.listener.ADShowListener;

import java.util.List;

/**
 * One splash channel as the splash controller (BaseSplashAd) drives it: it is loaded, then shown
 * under an exposure index with the plans of the session, and reports its state. AbstractSplashAd is
 * the base the channels build on.
 */
public interface ISplashAd {

    /** What a showing splash channel tells the controller: a click and the end of the show. */
    interface SplashShowListener extends ADShowListener {
    }

    void setExposurePlans(int index, List<ExposurePlan> exposurePlans);

    boolean isShowing();

    boolean isLoading();

    boolean isLoadEnded();

    boolean isLoadFailed();

    /** Whether the channel was cancelled: it will neither load nor show any more. */
    boolean isCancelled();

    String getAdName();

    boolean isLoaded();

    boolean isNotStarted();

    boolean isReady();

    int getAdState();

    /** The channel's status code, as the exposure status report keeps it. */
    int getStatus();

    int getShowIndex();

    ExposurePlan getPlan();

    ExposurePlan getExposurePlan();

    void startLoad(boolean clickCache, @NonNull Activity activity, ADLoadListener callback);

    void startShow(int showIndex, @NonNull Activity activity, List exposurePlans, SplashShowListener callback);

    void onActiveChange(boolean isActive);

    void onSplashTimeout();

    void onTimeout();

    void onNoop();

    void onSplashCancel();

    void cancel();

    void cancelByUser();

    void onPageDestroyed();
}
