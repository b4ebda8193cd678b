/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer), which is not served from Maven
 * Central. It holds only the calls that unnamed.AppsFlyerTracker makes, and it sends nothing: the
 * settings are kept, events are dropped.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLibCore {
    private static final AppsFlyerLibCore instance = new AppsFlyerLibCore();

    private String devKey;
    private String androidId;
    private boolean collectImei = true;
    private boolean debugLog;
    private boolean tracking;

    public static AppsFlyerLibCore getInstance() {
        return instance;
    }

    public AppsFlyerLibCore init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void enableUninstallTracking(String senderId) {
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void setCollectIMEI(boolean collect) {
        this.collectImei = collect;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void startTracking(Application application) {
        tracking = true;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    public void updateServerUninstallToken(Context context, String token) {
    }

    /** The SDK's install id; this stand-in has none. */
    public String getAppsFlyerUID(Context context) {
        return null;
    }
}
