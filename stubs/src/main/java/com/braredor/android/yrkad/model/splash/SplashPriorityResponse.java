/*
 * Stand-in for the Yrk ad SDK's plan response (com.braredor.android.yrkad.model.splash.
 * SplashPriorityResponse): serves no ad. It holds the plans that the project sets on it; no ad
 * server fills one.
 */
package com.braredor.android.yrkad.model.splash;

import java.io.Serializable;
import java.util.List;

public class SplashPriorityResponse implements Serializable {
    private List<ExposurePlan> todayExposurePlan;
    private String msg;

    public List<ExposurePlan> getTodayExposurePlan() {
        return todayExposurePlan;
    }

    public void setTodayExposurePlan(List<ExposurePlan> todayExposurePlan) {
        this.todayExposurePlan = todayExposurePlan;
    }

    public String getMsg() {
        return msg;
    }
}
