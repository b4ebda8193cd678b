/*
 * Stand-in for the Yrk ad SDK's log uploader (com.braredor.android.yrkad.impl.LogCollector): serves
 * no ad and sends nothing. The ad events that the project reports are dropped.
 */
package com.braredor.android.yrkad.impl;

import com.braredor.android.yrkad.model.LogInfo.AdInfo;
import com.braredor.android.yrkad.re.base.ad.AdType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public enum LogCollector {
    INS;

    public static String getAdTypeString(int type) {
        for (AdType adType : AdType.values()) {
            if (adType.getType() == type) {
                return adType.getLogTag();
            }
        }
        return AdType.UNKNOWN.getLogTag();
    }

    // A deep copy through serialization; null when the record can't be copied.
    public static AdInfo copyObject(AdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(adInfo);
            out.close();
            return (AdInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public void delayUpload() {
    }

    public void delayUpload(long delayMillis) {
    }

    public void logForAdClick2(AdInfo adInfo, String adId, String admt) {
    }

    public void logForAdClose2(AdInfo adInfo, boolean userClose) {
    }

    public void logForAdClose3(AdInfo adInfo) {
    }

    public void logForAdNotPresent2(AdInfo adInfo, long costTime) {
    }

    public void logForAdPresent2(AdInfo adInfo, long costTime) {
    }

    public void logForAdRequest2(AdInfo adInfo) {
    }

    public void logForAdView2(AdInfo adInfo, String viewType, long costTime) {
    }

    public void logForBannerAdClose2(AdInfo adInfo, boolean userClose) {
    }

    public void logForBannerAdNotPresent2(AdInfo adInfo, long costTime) {
    }

    public void logForBannerAdRequest2(AdInfo adInfo) {
    }

    public void logForBannerApiNoPresent(AdInfo adInfo, long costTime) {
    }

    public void logForBannerApiPresent(AdInfo adInfo, long costTime) {
    }

    public void logForBannerCancel2(AdInfo adInfo) {
    }

    public void logForCancel2(AdInfo adInfo) {
    }

    public void logForDeeplinkResponse(AdInfo adInfo, long costTime, boolean opened, String target) {
    }

    public void logForNaverNoPresent(AdInfo adInfo, int errorCode, long costTime) {
    }

    public void logForNaverPresent(AdInfo adInfo, long costTime) {
    }

    public void logForNaverRealtimeDownload(AdInfo adInfo, long costTime) {
    }

    public void logForNaverRequest(AdInfo adInfo, long costTime) {
    }

    public void logForNaverStickerSelect(AdInfo adInfo, String stickerScheme) {
    }

    public void logForPopupAdClick(AdInfo adInfo, long costTime) {
    }

    public void logForPopupAdView(AdInfo adInfo, boolean shown, long costTime) {
    }

    public void logForPopupApiNoPresent(AdInfo adInfo, long costTime) {
    }

    public void logForPopupApiPresent(AdInfo adInfo, long costTime) {
    }

    public void logForRewardDone(AdInfo adInfo, long costTime) {
    }

    public void logForRewardPlayEnd(AdInfo adInfo, long costTime) {
    }

    public void logForRtbDownload2(AdInfo adInfo, long costTime, int result) {
    }

    public void logForRtbNoPresent2(AdInfo adInfo, long costTime, String errorCode) {
    }

    public void logForRtbPresent2(AdInfo adInfo, long costTime) {
    }

    public void logForRtbRequest2(AdInfo adInfo) {
    }

    public void logForRtbResponse2(AdInfo adInfo, int code, long costTime) {
    }

    public void logForWebFinishLoad(AdInfo adInfo) {
    }

    public void logForWebStartLoad(AdInfo adInfo) {
    }
}
