/*
 * Stand-in for the Yrk ad SDK's channel status (com.braredor.android.yrkad.model.splash.
 * ExposureChannelStatus): serves no ad. A plan id, its channel and the channel's status code.
 */
package com.braredor.android.yrkad.model.splash;

import java.io.Serializable;

public class ExposureChannelStatus implements Serializable {
    public String planId;
    public String channelId;
    public int status;

    public ExposureChannelStatus() {
    }

    public ExposureChannelStatus(String planId, String channelName, int status) {
        this.planId = planId;
        this.channelId = channelName;
        this.status = status;
    }
}
