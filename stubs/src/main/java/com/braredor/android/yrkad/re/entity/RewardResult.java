/*
 * Stand-in for the Yrk ad SDK's reward result (com.braredor.android.yrkad.re.entity.RewardResult):
 * serves no ad. Whether the reward was granted, and the extras that came with it.
 */
package com.braredor.android.yrkad.re.entity;

import java.util.Map;

public class RewardResult {
    private final boolean rewardGranted;
    private final Map extras;

    public RewardResult(boolean rewardGranted, Map extras) {
        this.rewardGranted = rewardGranted;
        this.extras = extras;
    }

    public boolean isRewardGranted() {
        return rewardGranted;
    }

    public Map getExtras() {
        return extras;
    }
}
