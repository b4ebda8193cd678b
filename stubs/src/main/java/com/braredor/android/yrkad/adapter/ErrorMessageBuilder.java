/*
 * Stand-in for the Yrk ad SDK's message helper (com.braredor.android.yrkad.adapter.ErrorMessageBuilder): serves no
 * ad. It appends the parts to the builder and returns the text.
 */
package com.braredor.android.yrkad.adapter;

public final class ErrorMessageBuilder {
    private ErrorMessageBuilder() {
    }

    public static String build(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
