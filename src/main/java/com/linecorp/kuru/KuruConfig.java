package com.linecorp.kuru;

import android.content.Context;

public enum KuruConfig {
    INSTANCE;

    public Context context;
    public boolean logging = true;

    public static boolean logging() {
        return INSTANCE.logging;
    }

    /**
     * Logging can only be switched off. Once false, later calls never turn it back on.
     */
    public void build(boolean logging) {
        this.logging = this.logging && logging;
    }

    public void init(Context context, boolean logging) {
        this.context = context;
        build(logging);
    }
}
