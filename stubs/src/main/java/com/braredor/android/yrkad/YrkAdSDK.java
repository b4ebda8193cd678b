/*
 * Stand-in for the Yrk ad SDK's entry point (com.braredor.android.yrkad.YrkAdSDK): serves no ad.
 * init keeps the application and the config and follows which activities are started, so the
 * adapters can ask for the context and the foreground state; preloads fetch nothing, and the GFP
 * init completes (an SDK that serves no ad still starts): each GFP load then answers no ad.
 */
package com.braredor.android.yrkad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.braredor.android.yrkad.model.LogInfo;
import com.braredor.android.yrkad.newui.listener.AppActiveListener;
import com.braredor.android.yrkad.newui.listener.SdkInitListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public enum YrkAdSDK {
    INS;

    private Context context;
    private YrkAdConfig config;
    private boolean initialized;
    private int startedActivities;
    private final List<WeakReference<AppActiveListener>> appActiveListeners = new ArrayList<>();
    private LogInfo.AdInfo tempAdInfo;

    public static YrkAdSDK get() {
        return INS;
    }

    public static void initGfpAdIfNeed(Context context, String appId, boolean debug, SdkInitListener listener) {
        if (listener != null) {
            listener.onInitResult(true, null);
        }
    }

    public static void initFiveAdIfNeed(Context context, String appId, boolean debug) {
    }

    public synchronized void init(Application application, YrkAdConfig config) {
        if (initialized) {
            return;
        }
        this.context = application;
        this.config = config;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    notifyActiveChange(true);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities > 0 && --startedActivities == 0) {
                    notifyActiveChange(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (AppActiveListener listener : liveListeners()) {
                    listener.onActivityDestroyed(activity);
                }
            }
        });
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    public YrkAdConfig getConfigWithNoNull() {
        return config != null ? config : new YrkAdConfig.Builder().build();
    }

    public boolean isAppInForeground() {
        return startedActivities > 0;
    }

    public synchronized void addAppActiveListener(WeakReference<AppActiveListener> listener) {
        if (listener != null && !appActiveListeners.contains(listener)) {
            appActiveListeners.add(listener);
        }
    }

    public synchronized void removeAppActiveListener(WeakReference<AppActiveListener> listener) {
        appActiveListeners.remove(listener);
    }

    private synchronized List<AppActiveListener> liveListeners() {
        List<AppActiveListener> live = new ArrayList<>();
        for (WeakReference<AppActiveListener> ref : appActiveListeners) {
            AppActiveListener listener = ref.get();
            if (listener != null) {
                live.add(listener);
            }
        }
        return live;
    }

    private void notifyActiveChange(boolean isActive) {
        for (AppActiveListener listener : liveListeners()) {
            listener.onActiveChange(isActive);
        }
    }

    public Map<String, String> getGfpCookies() {
        return Collections.emptyMap();
    }

    public void setDeviceLevel(String level) {
    }

    public void setUserLevel(int level) {
    }

    public void setAppFirstLaunchTimeMillis(long timeMillis) {
    }

    public void setTempAdInfo(LogInfo.AdInfo adInfo) {
        tempAdInfo = adInfo;
    }

    public void preload() {
    }

    public void preloadGalleryBanner() {
    }
}
