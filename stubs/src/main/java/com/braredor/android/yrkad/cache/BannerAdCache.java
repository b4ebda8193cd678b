/*
 * Stand-in for the Yrk ad SDK's banner and CI material cache (com.braredor.android.yrkad.cache.
 * BannerAdCache): serves no ad. Like SplashAdCache, nothing is cached or downloaded; it keeps the CI
 * priority rules that the app hands it in memory.
 */
package com.braredor.android.yrkad.cache;

import com.braredor.android.yrkad.model.splash.PriorityRuleInfo;

import java.util.ArrayList;
import java.util.List;

public class BannerAdCache extends SplashAdCache {
    private static final BannerAdCache INSTANCE = new BannerAdCache();

    private List<PriorityRuleInfo> ciAdInfoList = new ArrayList<>();

    public static BannerAdCache get() {
        return INSTANCE;
    }

    public void setCIAdInfoListInMemory(List<PriorityRuleInfo> rules) {
        ciAdInfoList = rules == null ? new ArrayList<PriorityRuleInfo>() : new ArrayList<>(rules);
    }
}
