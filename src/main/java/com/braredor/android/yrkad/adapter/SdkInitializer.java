/*
 * Initializes the GFP SDK and reports the outcome on the main thread through InitResultTask or
 * GfpInitListener. When the SDK is already initialized, only the cookies from YrkAdSDK are merged
 * into the user properties and success is reported. Otherwise audio is muted, any provider options
 * are added, cookies are merged and initialize is called. Any throwable during setup is reported
 * as a failure with its message.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Application;

import com.naver.gfpsdk.GfpSdk;
import com.naver.gfpsdk.properties.SdkPropertiesBuilder;
import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.newui.listener.SdkInitListener;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.utils.TaskManager;

import java.util.HashSet;
import java.util.Map;

public final class SdkInitializer {

    public static boolean isSdkInitialized() {
        // Locks on the class, like the synchronized initialize, so a check cannot interleave with
        // a running initialize; any exception counts as not initialized.
        synchronized (SdkInitializer.class) {
            try {
                return GfpSdk.isInitialized();
            } catch (Exception e) {
                KLog.printStackTrace(e);
                return false;
            }
        }
    }

    public static synchronized void initialize(Application application, SdkInitListener listener,
                                               HashSet providerOptions) {
        // Already initialized: only cookies are refreshed, and success is reported without
        // initializing again.
        if (isSdkInitialized()) {
            Map<String, String> cookies = YrkAdSDK.INS.getGfpCookies();
            if (cookies != null && !cookies.isEmpty()) {
                GfpSdk.setUserProperties(GfpSdk.getUserProperties()
                        .buildUpon()
                        .addAllCookies(cookies)
                        .build());
            }
            TaskManager.runOnMain(new InitResultTask(listener, true, null));
        } else {
            try {
                SdkPropertiesBuilder propertiesBuilder = GfpSdk.getSdkProperties()
                        .buildUpon();
                propertiesBuilder.muteAudio(true);
                if (providerOptions != null && !providerOptions.isEmpty()) {
                    propertiesBuilder.addAllProviderOptionsSet(providerOptions);
                }
                GfpSdk.setSdkProperties(propertiesBuilder.build());

                Map<String, String> cookies = YrkAdSDK.INS.getGfpCookies();
                if (cookies != null && !cookies.isEmpty()) {
                    GfpSdk.setUserProperties(GfpSdk.getUserProperties()
                            .buildUpon()
                            .addAllCookies(cookies)
                            .build());
                }

                // The result then arrives through GfpInitListener, not from this method.
                GfpSdk.initialize(application, new GfpInitListener(listener));
            } catch (Throwable e) {
                KLog.printStackTrace(e);
                String message = e.getMessage();
                TaskManager.runOnMain(new InitResultTask(listener, false, message));
            }
        }
    }
}
