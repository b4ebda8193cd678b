/*
 * Stand-in for the Yrk ad SDK's error line helper (com.braredor.android.yrkad.adapter.AdErrorLogger):
 * serves no ad. It appends the parts to the builder and writes the line through KLog.e.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.utils.KLog;

public final class AdErrorLogger {
    private AdErrorLogger() {
    }

    public static void log(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        KLog.e(builder.toString());
    }
}
