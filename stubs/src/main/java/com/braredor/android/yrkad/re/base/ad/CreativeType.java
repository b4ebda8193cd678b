/*
 * Stand-in for the Yrk ad SDK's creative types (com.braredor.android.yrkad.re.base.ad.CreativeType):
 * serves no ad. Only the types that the project names; getLogType is the creative mark that the
 * ad logs carry ("I" for images, "V" for videos), as the adapters write it into LogInfo.AdInfo.admt.
 */
package com.braredor.android.yrkad.re.base.ad;

public enum CreativeType {
    UNKNOWN(""),
    IMAGE("I"),
    VIDEO("V"),
    REWARD_VIDEO("V");

    private final String logType;

    CreativeType(String logType) {
        this.logType = logType;
    }

    public String getLogType() {
        return logType;
    }
}
