/*
 * Stand-in for the Yrk ad SDK's message helper (com.braredor.android.yrkad.adapter.TextJoiner): serves no
 * ad. It appends the parts to the builder and returns the text.
 */
package com.braredor.android.yrkad.adapter;

public final class TextJoiner {
    private TextJoiner() {
    }

    public static String join(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
