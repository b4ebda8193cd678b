/*
 * Stand-in for the Yrk ad SDK's log line helper (com.braredor.android.yrkad.ks.AdLog): serves no
 * ad. It appends the parts to the builder and writes the line through KLog, as LogHelper does.
 */
package com.braredor.android.yrkad.ks;

import com.braredor.android.yrkad.adapter.LogHelper;

public final class AdLog {
    private AdLog() {
    }

    public static void log(StringBuilder builder, Object... parts) {
        LogHelper.log(builder, parts);
    }

    public static void a(StringBuilder builder, Object... parts) {
        log(builder, parts);
    }
}
