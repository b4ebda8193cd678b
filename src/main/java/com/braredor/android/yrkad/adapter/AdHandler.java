package com.braredor.android.yrkad.adapter;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler each channel loader (AdBase) holds: bound to the main looper, where the loaders'
 * load results and show events run.
 */
public final class AdHandler extends Handler {

    public AdHandler() {
        super(Looper.getMainLooper());
    }
}
