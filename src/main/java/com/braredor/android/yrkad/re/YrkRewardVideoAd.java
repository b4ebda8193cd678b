/*
 * Holds the reward kind of one rewarded load: setJellyReward and setVipReward each raise a flag
 * and store an id, and nothing here lowers either flag, so both can be set and a reused instance
 * keeps them. A load stores the listener and runs BaseShowAd's load; createChannelLoader turns
 * each planned channel name into a GFP or LFP rewarded adapter with the name's app and position
 * ids. Priority rules and exposure records are read and written through YrRecordManager under
 * REWARD_VIDEO.
 */
package com.braredor.android.yrkad.re;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.braredor.android.yrkad.adapter.AdBannerView;
import com.braredor.android.yrkad.adapter.AdIdParser;
import com.braredor.android.yrkad.adapter.BaseShowAd;
import com.braredor.android.yrkad.adapter.ChannelFilters;
import com.braredor.android.yrkad.adapter.ChannelLoader;
import com.braredor.android.yrkad.adapter.FiveRewardAdAdapter;
import com.braredor.android.yrkad.adapter.GfpRewardedAd;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.cache.YrRecordManager;
import com.braredor.android.yrkad.model.AdRuleBaseRequestParams;
import com.braredor.android.yrkad.model.ChannelId;
import com.braredor.android.yrkad.model.splash.ExposureRecord;
import com.braredor.android.yrkad.model.splash.PriorityRuleInfo;
import com.braredor.android.yrkad.re.base.ad.AdType;
import com.braredor.android.yrkad.re.base.ad.listener.LoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewarded video controller of the Yrk ad SDK: a show controller whose GFP and LFP (Five) channels
 * are the project's rewarded adapters. A jelly reward carries its mission id, a VIP reward its load step
 * id; the adapters read them from here. Ad services are not rebuilt: a load finds no plan (LoadAdTask),
 * the listener hears onNoAd, and nothing is rewarded.
 */
public class YrkRewardVideoAd extends BaseShowAd {
    private boolean jellyReward;
    private String jellyMissionId;
    private boolean vipReward;
    private String loadStepId;

    public YrkRewardVideoAd() {
        super(AdType.REWARD_VIDEO);
    }

    public void setJellyReward(String missionId) {
        // Once true it stays true for the life of this instance; a later call only replaces the
        // mission id.
        this.jellyReward = true;
        this.jellyMissionId = missionId;
    }

    public boolean isJellyReward() {
        return jellyReward;
    }

    public String getJellyMissionId() {
        return jellyMissionId;
    }

    public void setVipReward(String loadStepId) {
        // Independent of the jelly flag; calling both setters leaves both rewards set.
        this.vipReward = true;
        this.loadStepId = loadStepId;
    }

    public boolean isVipReward() {
        return vipReward;
    }

    public String getLoadStepId() {
        return loadStepId;
    }

    /** Loads a rewarded video; the listener hears whether one is ready, or that there is none. */
    public void loadAd(Activity activity, LoadListener listener) {
        // The listener is stored in the field before the base load starts, and null goes to the
        // base call.
        this.loadListener = listener;
        super.loadAd(activity, null);
    }

    public boolean isReady() {
        // Delegates to the base controller's prepared state.
        return isPrepared();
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
        return Environments.getRewardUrl();
    }

    @Override
    public final ArrayList getPriorityList() {
        // A new empty list on each call; the channel order comes from the fetched plans.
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
        // Rules are looked up by date under REWARD_VIDEO.
        return YrRecordManager.get().getBannerAdPriorityRuleInfoByDate(date, adType);
    }

    @Override
    public final void updatePriorityRules(List<PriorityRuleInfo> rules) {
        // Only the rules are replaced here; stored exposure records are left as they are.
        YrRecordManager.get().deleteAndPutBannerAdPriorityRuleInfo(rules, adType);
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
        // The name is parsed once before matching, and its app and position ids go to whichever
        // adapter is built.
        ChannelId channelId = AdIdParser.parse(channelName);
        // GFP is tested first, so a name that both filters match gets the GFP adapter.
        if (ChannelFilters.GFP.matches(channelName)) {
            return new GfpRewardedAd(channelName, channelIndex, channelId.getAppId(), channelId.getAdPosId(), this);
        } else if (ChannelFilters.LFP.matches(channelName)) {
            return new FiveRewardAdAdapter(channelName, channelIndex, channelId.getAppId(), channelId.getAdPosId(), this);
        }
        // Any other channel name yields no loader.
        return null;
    }

    @Override
    public AdBannerView createAdView(ViewGroup parent) {
        return adView;
    }
}
