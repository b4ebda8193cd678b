/*
 * Stand-in for the Yrk ad SDK's log line helper (com.braredor.android.yrkad.adapter.ErrorLogString):
 * serves no ad. It writes the label and the value as one line through KLog.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.utils.KLog;

public final class ErrorLogString {
    private ErrorLogString() {
    }

    public static void log(String label, Object value) {
        KLog.d(label + value);
    }
}
