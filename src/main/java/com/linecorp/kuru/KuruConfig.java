/*
 * Process-wide singleton holding an Android context and a logging flag; init must run before
 * getCurrentLocale, which dereferences the stored context.
 */
package com.linecorp.kuru;

import android.content.Context;

import java.util.Locale;

public enum KuruConfig {
    INSTANCE;

    public Context context;
    public boolean logging = true;

    public static boolean logging() {
        return INSTANCE.logging;
    }

    public void build(boolean logging) {
        // The new value is ANDed in, so once logging is false it stays false.
        this.logging = this.logging && logging;
    }

    /**
     * The locale of the app's resources.
     */
    public Locale getCurrentLocale() {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public void init(Context context, boolean logging) {
        this.context = context;
        build(logging);
    }
}
