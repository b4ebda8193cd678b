/*
 * Stand-in for the Yrk ad SDK's error line helper (com.braredor.android.yrkad.ks.ErrorLog): serves
 * no ad. It appends the parts to the builder and writes the line through KLog.e.
 */
package com.braredor.android.yrkad.ks;

import com.braredor.android.yrkad.utils.KLog;

public final class ErrorLog {
    private ErrorLog() {
    }

    public static void log(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        KLog.e(builder.toString());
    }

    public static void appendAndLog(StringBuilder builder, Object... parts) {
        log(builder, parts);
    }

    public static void a(StringBuilder builder, Object... parts) {
        log(builder, parts);
    }
}
