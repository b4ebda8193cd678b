/*
 * Stand-in for the Yrk ad SDK's log line helper (com.braredor.android.yrkad.ks.AdLog): serves no
 * ad. It appends the parts to the builder and writes the line through KLog.
 */
package com.braredor.android.yrkad.ks;

import com.braredor.android.yrkad.utils.KLog;

public final class AdLog {
    private AdLog() {
    }

    public static void log(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        KLog.d(builder.toString());
    }

    public static void a(StringBuilder builder, Object... parts) {
        log(builder, parts);
    }
}
