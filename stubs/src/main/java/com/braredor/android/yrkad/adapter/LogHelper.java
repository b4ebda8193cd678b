/*
 * Stand-in for the Yrk ad SDK's log line helper (com.braredor.android.yrkad.adapter.LogHelper): serves
 * no ad. It appends the parts to the builder and writes the line through KLog.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.utils.KLog;

public final class LogHelper {
    private LogHelper() {
    }

    public static void log(StringBuilder builder, Object... parts) {
        KLog.d(append(builder, parts).toString());
    }

    public static void appendAndLog(StringBuilder builder, Object... parts) {
        log(builder, parts);
    }

    public static StringBuilder append(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static void debug(StringBuilder builder, Object... parts) {
        log(builder, parts);
    }
}
