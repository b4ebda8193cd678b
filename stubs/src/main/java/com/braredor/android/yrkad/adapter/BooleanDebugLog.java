/*
 * Stand-in for the Yrk ad SDK's log line helper (com.braredor.android.yrkad.adapter.BooleanDebugLog): serves
 * no ad. It appends the parts to the builder and writes the line through KLog.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.utils.KLog;

public final class BooleanDebugLog {
    private BooleanDebugLog() {
    }

    public static void log(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        KLog.d(builder.toString());
    }

    public static void appendAndLog(StringBuilder builder, Object... parts) {
        log(builder, parts);
    }
}
