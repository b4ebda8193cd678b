/*
 * Stand-in for the Yrk ad SDK's stored exposure row (com.braredor.android.yrkad.model.splash.
 * ExposureRecordWrap): serves no ad. An exposure record with the URL and ad position that the
 * project's ExposureRecordDb stores beside it.
 */
package com.braredor.android.yrkad.model.splash;

public class ExposureRecordWrap extends ExposureRecord {
    private String exposureUrl;
    private String adPosition;

    public String getExposureUrl() {
        return exposureUrl;
    }

    public void setExposureUrl(String exposureUrl) {
        this.exposureUrl = exposureUrl;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }
}
