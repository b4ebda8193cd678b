/*
 * Stand-in for the Yrk ad SDK's CI resource (com.braredor.android.yrkad.model.CIResource): serves no
 * ad. It holds what the project sets on it and reads back; nothing fills it with ad content.
 */
package com.braredor.android.yrkad.model;

import com.braredor.android.yrkad.model.splash.ExposurePlan;

public class CIResource {
    private String title = "";
    private String mediaSavePath;
    private int mediaType = -1;
    private ExposurePlan todayExposurePlan;
    private LogInfo.AdInfo adLog;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMediaSavePath() {
        return mediaSavePath;
    }

    public void setMediaSavePath(String mediaSavePath) {
        this.mediaSavePath = mediaSavePath;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setTodayExposurePlan(ExposurePlan todayExposurePlan) {
        this.todayExposurePlan = todayExposurePlan;
    }

    public void setAdLog(LogInfo.AdInfo adLog) {
        this.adLog = adLog;
    }
}
