// Stand-in for the ironSource SDK (not served from Maven Central): it serves no ad; nothing is ever ready or
// available, and loads and shows do nothing.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

public final class IronSource {

    private IronSource() {
    }

    public enum AD_UNIT {
        BANNER,
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    public static void setMediationType(String mediationType) {
    }

    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
    }

    public static void setConsent(boolean consent) {
    }

    public static void setMetaData(String key, String value) {
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, String instanceId) {
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return false;
    }

    public static void showISDemandOnlyInterstitial(String instanceId) {
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return false;
    }

    public static void showISDemandOnlyRewardedVideo(String instanceId) {
    }
}
