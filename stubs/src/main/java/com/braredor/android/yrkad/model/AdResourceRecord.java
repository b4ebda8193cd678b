/*
 * Stand-in for the Yrk ad SDK's stored plan resource row (com.braredor.android.yrkad.model.
 * AdResourceRecord): serves no ad. One row of the project's ResourceDbHelper table.
 */
package com.braredor.android.yrkad.model;

import java.io.Serializable;

public class AdResourceRecord implements Serializable {
    private long id;
    private String planDate;
    private String requestPriority;
    private String exposurePriority;
    private String adPreload;
    private long adAvailable;
    private String backup1;
    private String backup2;
    private long updateTime;
    private String planTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

    public String getRequestPriority() {
        return requestPriority;
    }

    public void setRequestPriority(String requestPriority) {
        this.requestPriority = requestPriority;
    }

    public String getExposurePriority() {
        return exposurePriority;
    }

    public void setExposurePriority(String exposurePriority) {
        this.exposurePriority = exposurePriority;
    }

    public String getAdPreload() {
        return adPreload;
    }

    public void setAdPreload(String adPreload) {
        this.adPreload = adPreload;
    }

    public long getAdAvailable() {
        return adAvailable;
    }

    public void setAdAvailable(long adAvailable) {
        this.adAvailable = adAvailable;
    }

    public String getBackup1() {
        return backup1;
    }

    public void setBackup1(String backup1) {
        this.backup1 = backup1;
    }

    public String getBackup2() {
        return backup2;
    }

    public void setBackup2(String backup2) {
        this.backup2 = backup2;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }
}
