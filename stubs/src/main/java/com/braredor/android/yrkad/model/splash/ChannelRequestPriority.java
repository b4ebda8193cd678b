/*
 * Stand-in for the Yrk ad SDK's channel request entry (com.braredor.android.yrkad.model.splash.
 * ChannelRequestPriority): serves no ad. A channel and its request priority.
 */
package com.braredor.android.yrkad.model.splash;

import java.io.Serializable;

public class ChannelRequestPriority implements Serializable {
    private String channelId;
    private int priority;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
