/*
 * Starts the Five ad SDK once per process with an app key, a test flag and sound turned off by
 * default. A call made after the SDK is already initialized only logs the SDK version and leaves
 * the existing setup unchanged. The result tells whether the attempt threw; it does not show
 * whether the given configuration was applied.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Application;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.braredor.android.yrkad.utils.KLog;

public final class FiveSdkInitializer {

    /**
     * Synchronized so that two threads cannot both pass the isInitialized check and initialize the
     * SDK twice through this method.
     */
    public static synchronized boolean initFiveSdk(Application application, String appKey, boolean test) {
        // Stays true when the SDK was already initialized, so true means "no failure" rather than
        // "initialized with these arguments".
        boolean initSuccess = true;
        try {
            KLog.d("five ad version:" + FiveAd.getSdkSemanticVersion());
            if (!FiveAd.isInitialized()) {
                FiveAdConfig config = new FiveAdConfig(appKey);
                config.isTest = test;
                config.enableSoundByDefault(false);
                FiveAd.initialize(application, config);
                KLog.d("init five ad,is for test ? " + config.isTest);
            }
        } catch (Throwable t) {
            initSuccess = false;
            KLog.e("five sdk init exception");
            KLog.printStackTrace(t);
        }
        return initSuccess;
    }
}
