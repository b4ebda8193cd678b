package com.linecorp.kale.android.config;

import android.content.Context;

/**
 * The kale engine's settings: the application context it reads assets and resources from, the server it takes
 * CDN hosts from, and whether profiling logs are on.
 */
public enum KaleConfig {
    INSTANCE;

    public Context context;
    public KaleServer server;
    public boolean profileMode = false;
}
