/*
 * Tracks exposure, close and reward events for ads that report to a show listener and to
 * LogCollector, timing each event from showStartTime. show() starts the timer, and recordExposure,
 * onRewardVerified and onAdClosed measure the time elapsed since it. recordExposure restarts the
 * timer, so after an exposure the close and reward times count from the exposure rather than from
 * the show. load() builds rewardExtra only for reward-video requests flagged as Jelly rewards and
 * sets it to null otherwise. rewardGranted and extras are copied into the RewardResult sent on
 * both reward and close.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.cache.YrRecordManager;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.splash.ExposureRecord;
import com.braredor.android.yrkad.re.YrkRewardVideoAd;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.entity.RewardResult;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractAd extends AdBase {

    /**
     * Rebuilt on every load, so a value from an earlier request does not carry over; null unless
     * the request is a Jelly reward-video request.
     */
    public JSONObject rewardExtra;
    public boolean rewardGranted = false;
    /**
     * Set by onRewardVerified and also sent with the close result, so a close after verification
     * reports the same map; it stays null if no verification arrived.
     */
    public Map<String, Object> extras;

    public AbstractAd(String adName, int priority, String strategyName, String ownership, BaseAdController request) {
        super(adName, priority, strategyName, ownership, request);
    }

    @Override
    public void show(Activity activity, AdShowCallback callback) {
        super.show(activity, callback);
        // The timer is set after super.show, so measured durations start once showing has begun.
        showStartTime = System.currentTimeMillis();
    }

    public final void recordExposure() {
        if (showListener != null) {
            showListener.onAdExposure(channelName, creativeType);
        }
        // The logged duration is now minus the last timer reset; for example, a show at 1000 ms
        // and an exposure at 3500 ms log 2500.
        LogCollector.INS.logForAdView2(adInfo, adInfo.admt, System.currentTimeMillis() - showStartTime);
        // The restart makes later close and reward durations count from this exposure.
        showStartTime = System.currentTimeMillis();
        //记录展示
        if (exposurePlan != null) {
            KLog.d(channelName + " record exposure,plan id is " + exposurePlan.getPlanId());
            YrRecordManager.get().putRewardVideoExposureRecord(new ExposureRecord(exposurePlan.getPlanId(), System
                    .currentTimeMillis()), request.getAdType());
        }
    }

    public final void onAdClosed(boolean isUserClick) {
        System.currentTimeMillis();
        if (showListener != null) {
            showListener.onAdClose(channelName, creativeType, new RewardResult(rewardGranted, extras));
        }
        // Stored as a string of milliseconds since the last reset, which is the exposure if one
        // was recorded and otherwise the show.
        adInfo.timeUsed = String.valueOf(System.currentTimeMillis() - showStartTime);
        LogCollector.INS.logForAdClose2(adInfo, isUserClick);
    }

    public final void onRewardVerified(HashMap extras) {
        // Stored before the listener is notified, so a later onAdClosed sends this same map.
        this.extras = extras;
        if (adInfo != null) {
            LogCollector.INS.logForRewardDone(adInfo, System.currentTimeMillis() - showStartTime);
        }
        if (showListener != null) {
            showListener.onReward(new RewardResult(rewardGranted, this.extras));
        }
    }

    @Override
    public void load(Activity activity, AdRequest2 request) {
        super.load(activity, request);
        // Only reward-video requests whose isJellyReward is true get a reward extra.
        if (this.request instanceof YrkRewardVideoAd && ((YrkRewardVideoAd) this.request).isJellyReward()) {
            String missionId = "";
            if (this.request instanceof YrkRewardVideoAd) {
                missionId = ((YrkRewardVideoAd) this.request).getJellyMissionId();
            }
            // context joins user id, mission id, channel code and loadStartTime with "___"; user
            // "u1", mission "m2", code "c3" and start 1700 give "u1___m2___c3___1700".
            String context = YrkAdSDK.get().getConfigWithNoNull().getUserIdWithNoNull() + "___";
            if (this.request instanceof YrkRewardVideoAd) {
                context += ((YrkRewardVideoAd) this.request).getJellyMissionId() + "___";
            } else {
                context += "___";
            }
            String channelCode = "";
            // The first ChannelConfig that matches channelName wins; with no match the code stays
            // empty, giving "u1___m2______1700".
            for (ChannelConfig config : ChannelConfigs.all) {
                if (config.matches(this.channelName)) {
                    channelCode = config.getCode();
                    break;
                }
            }
            context += channelCode + "___";
            context += this.loadStartTime;
            String code = "";
            for (ChannelConfig config : ChannelConfigs.all) {
                if (config.matches(this.channelName)) {
                    code = config.getCode();
                    break;
                }
            }
            rewardExtra = CommonUtils.getRewardRequestExtraJsonObj(missionId, context, code);
        } else {
            rewardExtra = null;
        }
    }

    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        return null;
    }
}
