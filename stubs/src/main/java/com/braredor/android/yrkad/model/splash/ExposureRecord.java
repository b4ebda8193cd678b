/*
 * Stand-in for the Yrk ad SDK's exposure record (com.braredor.android.yrkad.model.splash.
 * ExposureRecord): serves no ad. One plan id and the time that it was shown.
 */
package com.braredor.android.yrkad.model.splash;

import java.io.Serializable;

public class ExposureRecord implements Serializable {
    private String planId;
    private long exposureTimestamp;

    public ExposureRecord() {
    }

    public ExposureRecord(String planId, long exposureTimestamp) {
        this.planId = planId;
        this.exposureTimestamp = exposureTimestamp;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public long getExposureTimestamp() {
        return exposureTimestamp;
    }

    public void setExposureTimestamp(long exposureTimestamp) {
        this.exposureTimestamp = exposureTimestamp;
    }
}
