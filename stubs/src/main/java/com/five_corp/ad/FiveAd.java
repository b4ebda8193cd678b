/*
 * Stand-in for the Five ad SDK's FiveAd entry point (com.five_corp.ad, not served): serves no ad.
 * initialize sets nothing up and isInitialized stays false; there is no SDK version to report.
 */
package com.five_corp.ad;

import android.content.Context;

public final class FiveAd {
    private FiveAd() {
    }

    public static String getSdkSemanticVersion() {
        return "";
    }

    public static boolean isInitialized() {
        return false;
    }

    public static void initialize(Context context, FiveAdConfig config) {
    }
}
