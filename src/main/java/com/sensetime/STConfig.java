/*
 * Holds one process-wide Android Context, set by init, used when loading native libraries.
 */
package com.sensetime;

import android.content.Context;

public enum STConfig {
    INSTANCE;

    public Context context;

    public void init(Context context) {
        this.context = context;
    }
}
