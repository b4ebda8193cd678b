/*
 * Stand-in for the Yrk ad SDK's short plan entry for logs (com.braredor.android.yrkad.model.splash.
 * ExposurePlanSimple): serves no ad. A plan id and its channel.
 */
package com.braredor.android.yrkad.model.splash;

import java.io.Serializable;

public class ExposurePlanSimple implements Serializable {
    private final String planId;
    private final String channelId;

    public ExposurePlanSimple(String planId, String channelId) {
        this.planId = planId;
        this.channelId = channelId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getChannelId() {
        return channelId;
    }
}
