/*
 * Stand-in for the Yrk ad SDK's log line helper (com.braredor.android.yrkad.adapter.DebugLog): serves
 * no ad. It appends the parts to the builder and writes the line through KLog, as LogHelper does.
 */
package com.braredor.android.yrkad.adapter;

public final class DebugLog {
    private DebugLog() {
    }

    public static void log(StringBuilder builder, Object... parts) {
        LogHelper.log(builder, parts);
    }

    public static void appendAndLog(StringBuilder builder, Object... parts) {
        log(builder, parts);
    }
}
