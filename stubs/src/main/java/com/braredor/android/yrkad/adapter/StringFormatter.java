/*
 * Stand-in for the Yrk ad SDK's message helper (com.braredor.android.yrkad.adapter.StringFormatter): serves no
 * ad. It joins a prefix and a value into one message.
 */
package com.braredor.android.yrkad.adapter;

public final class StringFormatter {
    private StringFormatter() {
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }
}
