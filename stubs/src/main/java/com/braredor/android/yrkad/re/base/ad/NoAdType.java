/*
 * Stand-in for the Yrk ad SDK's no-ad reasons (com.braredor.android.yrkad.re.base.ad.NoAdType):
 * serves no ad. Only the reasons that the project names; the reason text is the constant's name.
 */
package com.braredor.android.yrkad.re.base.ad;

public enum NoAdType {
    NO_PLAN,
    DATE_NOAD,
    SERVER_NOAD,
    RESPONSE_NOAD,
    NET_ERROR,
    TIMEOUT,
    CANCEL,
    ALL_CHANNELS_ERROR;

    public String getReason() {
        return name();
    }
}
