/*
 * Lookup table from AsyncTask.Status ordinal to a small code: RUNNING maps to 1, FINISHED to 2,
 * and PENDING stays 0. Each NoSuchFieldError catch leaves a constant that is missing at runtime at
 * 0.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import android.os.AsyncTask;

class StatusSwitchMap {
    static final int[] $SwitchMap$android$os$AsyncTask$Status = new int[AsyncTask.Status.values().length];

    static {
        try {
            $SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$android$os$AsyncTask$Status[AsyncTask.Status.FINISHED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
