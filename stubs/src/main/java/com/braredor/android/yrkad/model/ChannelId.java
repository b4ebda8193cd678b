/*
 * Stand-in for the Yrk ad SDK's channel id model (com.braredor.android.yrkad.model.ChannelId): serves
 * no ad. The app id and ad position id that a channel name carries.
 */
package com.braredor.android.yrkad.model;

import android.text.TextUtils;

public class ChannelId {
    private final String appId;
    private final String adPosId;

    public ChannelId(String appId, String adPosId) {
        this.appId = appId;
        this.adPosId = adPosId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChannelId)) {
            return false;
        }
        ChannelId other = (ChannelId) o;
        return TextUtils.equals(appId, other.appId) && TextUtils.equals(adPosId, other.adPosId);
    }

    @Override
    public int hashCode() {
        return (appId == null ? 0 : appId.hashCode()) * 31 + (adPosId == null ? 0 : adPosId.hashCode());
    }
}
