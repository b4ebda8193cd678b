package com.linecorp.kuru.utils;

/**
 * Null-safe string checks for the engine.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
