/*
 * Static entry points that start the mediation SDK and check app ids, all synchronized on the
 * class so calls cannot interleave. initSdk takes the application context and debug flag from
 * YrkAdSDK and Environments and hands them to initMediation. initMediation builds provider options
 * for four ad networks, each in its own try block, so a provider that fails or is absent is
 * skipped without blocking the others. It then passes the set to SdkInitializer.initialize.
 * checkAppId and checkAppIdWithContext delegate to FiveSdkInitializer and return its result.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Application;

import com.naver.gfpsdk.mediation.DfpProviderOptions;
import com.naver.gfpsdk.mediation.FanProviderOptions;
import com.naver.gfpsdk.mediation.NdaProviderOptions;
import com.naver.gfpsdk.mediation.UnityProviderOptions;
import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.newui.listener.SdkInitListener;
import com.braredor.android.yrkad.utils.KLog;

import java.util.HashSet;

public final class MediationSdkInitializer {

    public static synchronized void initSdk(SdkInitListener sdkInitListener) {
        // The cast requires the SDK's stored context to be an Application.
        initMediation((Application) YrkAdSDK.get().getContext(), Environments.isDebugEnv(), sdkInitListener);
    }

    public static synchronized boolean isInitialized() {
        return SdkInitializer.isSdkInitialized();
    }

    public static synchronized boolean checkAppIdWithContext(Application application, String name, boolean isDbgEnv) {
        return FiveSdkInitializer.initFiveSdk(application, name, isDbgEnv);
    }

    public static synchronized boolean checkAppId(String name) {
        return checkAppIdWithContext((Application) YrkAdSDK.get().getContext(), name, Environments.isDebugEnv());
    }

    public static synchronized void initMediation(Application application, boolean isDbgEnv, SdkInitListener sdkInitListener) {
        boolean optionsReady = false;
        try {
            // Each builder below catches Throwable, which also covers class-loading errors when a
            // provider library is absent; that provider is just left out of the set.
            HashSet mediationProviderOptions = new HashSet();
            try {
                mediationProviderOptions.add(new FanProviderOptions.Builder().setTestMode(isDbgEnv).build());
            } catch (Throwable fanError) {
                KLog.p(fanError);
            }
            try {
                mediationProviderOptions.add(new DfpProviderOptions.Builder().setTestMode(isDbgEnv).build());
            } catch (Throwable dfpError) {
                KLog.p(dfpError);
            }
            try {
                mediationProviderOptions.add(new UnityProviderOptions.Builder().setTestMode(isDbgEnv).build());
            } catch (Throwable unityError) {
                KLog.p(unityError);
            }
            try {
                // Unlike the other three providers, these options take no test-mode flag.
                mediationProviderOptions.add(new NdaProviderOptions.Builder().build());
            } catch (Throwable ndaError) {
                KLog.p(ndaError);
            }
            // Past this point every option builder has run, so a later exception can only come
            // from initialize; the catch then logs it and does not retry.
            optionsReady = true;
            SdkInitializer.initialize(application, sdkInitListener, mediationProviderOptions);
        } catch (Throwable initError) {
            KLog.p(initError);
            // only retry without provider options if building them failed
            if (!optionsReady) {
                // The fallback starts the SDK with null provider options instead of a partial set.
                SdkInitializer.initialize(application, sdkInitListener, null);
            }
        }
    }
}
