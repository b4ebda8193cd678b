/*
 * Stand-in for the Five ad SDK's FiveAdConfig (com.five_corp.ad, not served): the app key, test flag
 * and default sound setting handed to FiveAd.initialize. It only holds them.
 */
package com.five_corp.ad;

public class FiveAdConfig {
    public final String appId;
    public boolean isTest;
    private boolean soundEnabledByDefault = true;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }

    public void enableSoundByDefault(boolean enabled) {
        soundEnabledByDefault = enabled;
    }
}
