/*
 * Stand-in for the Yrk ad SDK's device helper (com.braredor.android.yrkad.utils.DeviceUtil): serves
 * no ad. The answers come from the device through the platform's own APIs and the context given to
 * YrkAdSDK.init; hardware ids that need a permission are not read.
 */
package com.braredor.android.yrkad.utils;

import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.braredor.android.yrkad.YrkAdSDK;

import java.util.Locale;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAndroidId() {
        Context context = YrkAdSDK.INS.getContext();
        return context == null ? "" : getAndroidId(context);
    }

    public static Point getDisplayRealSize() {
        Point size = new Point();
        Context context = YrkAdSDK.INS.getContext();
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealSize(size);
        }
        return size;
    }

    public static float getScreenDensity() {
        Context context = YrkAdSDK.INS.getContext();
        return context == null ? 1f : context.getResources().getDisplayMetrics().density;
    }

    // A screen taller than 16:9 counts as a full (notched) screen.
    public static boolean isAllScreen() {
        Point size = getDisplayRealSize();
        int shortSide = Math.min(size.x, size.y);
        return shortSide > 0 && Math.max(size.x, size.y) * 9 > shortSide * 16;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getImei() {
        return "";
    }

    public static String getMacAddress() {
        return "";
    }

    // OpenRTB connection type 0: unknown.
    public static int getVerveNetType() {
        return 0;
    }

    public static String getVerveCa() {
        Context context = YrkAdSDK.INS.getContext();
        if (context == null) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
    }
}
