package com.linecorp.kuru;

import android.content.Context;

/**
 * The application context that the Kuru engine's script handlers read (app info, assets): the one that
 * KuruConfig.init received at the start.
 */
public enum KuruContext {
    INSTANCE;

    public Context getContext() {
        return KuruConfig.INSTANCE.context;
    }
}
