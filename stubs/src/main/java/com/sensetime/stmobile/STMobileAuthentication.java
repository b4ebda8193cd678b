package com.sensetime.stmobile;

import io.reactivex.Single;

/**
 * Stand-in for the SenseTime SDK's licence side (a native library, not served for the JVM), written from
 * SenseTimeLicenseManager's calls. The SDK always asks for a licence, and activating one is refused: there is no
 * SenseTime licence server here, so the face detector stays unlicensed unless a licence file is on the device.
 */
public class STMobileAuthentication {
    private boolean initialized;

    /** The SDK needs an activated licence before it detects anything. */
    public boolean isLicenseRequired() {
        return true;
    }

    /** Loads the SDK; the stand-in holds no native library, so there is nothing more to load. */
    public void initialize() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Asks the licence server to activate this device: refused. */
    public Single<Boolean> activate() {
        return Single.just(false);
    }
}
