/*
 * Stand-in for the Yrk ad SDK's device info cache (com.braredor.android.yrkad.base.DeviceInfoCache):
 * serves no ad. Answers come from the platform (Build, Settings, the display) and the config given
 * to YrkAdSDK.init; ids that need a permission or a network lookup (IMEI, MAC, IP, OAID, advertising
 * id) and the location are not read.
 */
package com.braredor.android.yrkad.base;

import android.content.Context;
import android.os.Build;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.model.splash.LocationInfo;
import com.braredor.android.yrkad.utils.DeviceUtil;

public enum DeviceInfoCache {
    INS;

    private final LocationInfo locationInfo = new LocationInfo();

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public String getUa() {
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    public String getAndroidId() {
        return DeviceUtil.getAndroidId();
    }

    public String getDeviceId() {
        return YrkAdSDK.INS.getConfigWithNoNull().getUserIdWithNoNull();
    }

    public String getBd() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOv() {
        return Build.VERSION.RELEASE;
    }

    public int getScreenPpi() {
        Context context = YrkAdSDK.INS.getContext();
        return context == null ? 0 : context.getResources().getDisplayMetrics().densityDpi;
    }

    public String getImei() {
        return "";
    }

    public String getMac() {
        return "";
    }

    public String getAvailableIp() {
        return "";
    }

    public String getOaid() {
        return "";
    }

    public String getGoogleAdId() {
        return "";
    }
}
