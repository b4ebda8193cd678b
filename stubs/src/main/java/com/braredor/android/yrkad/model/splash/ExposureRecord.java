/*
 * Stand-in for the Yrk ad SDK's exposure record (com.braredor.android.yrkad.model.splash.
 * ExposureRecord): serves no ad. One plan id and the time that it was shown, and
 * its row id once stored.
 */
package com.braredor.android.yrkad.model.splash;

import java.io.Serializable;

public class ExposureRecord implements Serializable {
    private long recordId;
    private String planId;
    private long exposureTimestamp;

    public ExposureRecord() {
    }

    public ExposureRecord(String planId, long exposureTimestamp) {
        this.planId = planId;
        this.exposureTimestamp = exposureTimestamp;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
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
