/*
 * Stand-in for the Yrk ad SDK's log record (com.braredor.android.yrkad.model.LogInfo): serves no ad.
 * AdInfo holds the fields that the project's ad code fills in for LogCollector, which sends nothing.
 */
package com.braredor.android.yrkad.model;

import com.braredor.android.yrkad.model.splash.ExposurePlanSimple;

import java.io.Serializable;
import java.util.List;

public class LogInfo implements Serializable {
    public static class AdInfo implements Serializable {
        public String batchNo;
        public String adType;
        public String adChannel;
        public String subAdChannel;
        public String adId;
        public String adPos;
        public String planId;
        public String position;
        public String admt;
        public boolean isCache;
        public boolean isRecheck;
        public boolean flag;
        public int clickType;
        public String appTimeout;
        public String timeUsed;
        public String errorCode;
        public String describe;
        public String msg;
        public String rewardExt;
        public List<?> requestList;
        public List<ExposurePlanSimple> exposureList;
    }
}
