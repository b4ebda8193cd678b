/*
 * Stand-in for the Yrk ad SDK's message helper (com.braredor.android.yrkad.adapter.MessageFormatter): serves no
 * ad. It joins a prefix and a value into one message.
 */
package com.braredor.android.yrkad.adapter;

public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static String format(String prefix, Object value) {
        return concat(prefix, value);
    }

    public static String join(String prefix, Object value) {
        return concat(prefix, value);
    }
}
