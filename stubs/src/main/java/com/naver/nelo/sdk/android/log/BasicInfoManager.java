// Stand-in for the NELO SDK's BasicInfoManager (the SDK is not served): the attributes every log of this
// process carries: its session id, made once per process, and the platform and device model.
package com.naver.nelo.sdk.android.log;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class BasicInfoManager {

    private static final Map<String, String> ATTRIBUTES = new HashMap<>();

    static {
        ATTRIBUTES.put("SessionID", UUID.randomUUID().toString());
        ATTRIBUTES.put("Platform", "Android " + Build.VERSION.RELEASE);
        ATTRIBUTES.put("DeviceModel", Build.MODEL);
    }

    private BasicInfoManager() {
    }

    /** The basic attribute of that name, or null if there is none. */
    public static String getAttribute(String key) {
        return ATTRIBUTES.get(key);
    }
}
