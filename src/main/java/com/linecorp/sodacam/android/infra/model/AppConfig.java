/*
 * Holds app-wide constants: maxDuration is 30 on API level 24 and above and 15 below it, plus a
 * shared logger tagged LCVideo.
 */
package com.linecorp.sodacam.android.infra.model;

import android.os.Build;

import unnamed.TaggedLogger;

public class AppConfig {
    public static final int maxDuration = Build.VERSION.SDK_INT >= 24 ? 30 : 15;
    public static int defaultLimit = 100;
    public static final TaggedLogger logger = new TaggedLogger("LCVideo");
}
