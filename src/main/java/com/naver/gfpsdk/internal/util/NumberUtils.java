package com.naver.gfpsdk.internal.util;

import androidx.annotation.Keep;

import java.math.BigDecimal;

/**
 * <p>Utility methods for handling Number classes including Integer, Double,
 * etc.
 *
 * <p>#ThreadSafe#</p>
 */
@Keep
public class NumberUtils {

    /**
     * No instances; every member is static.
     */
    private NumberUtils() {
        super();
    }

    /**
     * Compares the specified doubles according to {@link Double#doubleToLongBits}.
     *
     * <p><b>Note:</b> this method considers equal any doubles having the same bit
     * pattern, so NaN equals NaN and 0.0 != -0.0. Try using {@link #equalsDouble(double, double, double)} instead
     *
     * @return {@code true} if the specified doubles have the same bit pattern (or not)
     */
    public static boolean equalsDouble(double f1, double f2) {
        // doubleToLongBits maps every NaN to one pattern, so equalsDouble(NaN, NaN) is true. 0.0
        // and -0.0 differ in the sign bit and compare false, unlike ==.
        return Double.doubleToLongBits(f1) == Double.doubleToLongBits(f2);
    }

    /**
     * Compares the specified doubles for approximate equality using the given delta (est. fuzziness)
     *
     * @param fuzziness the allowed delta or fuzziness to decide if two values are equal.
     * @param expected  the first (expected) value
     * @param actual    the second (actual) value to be tested for equality
     * @return {@code true} if the specified numbers have the same approx. (or not)
     */
    public static boolean equalsDouble(double expected, double actual, double fuzziness) {
        // The comparison is strict, so a fuzziness of 0 or less never matches, and any NaN
        // argument gives false. Example: (1.0, 1.05, 0.1) is true because 0.05 < 0.1.
        return Math.abs(expected - actual) < fuzziness;
    }


    /**
     * Converts the given {@link String} into a double primitive,
     * defaulting to 0 if the string cannot be parsed.
     *
     * @param value the string to convert, may be null
     * @return the primitive double value represented by the string
     */
    public static double toDouble(String value) {
        // An empty or blank string fails to parse and yields 0.0.
        return toDouble(value, 0.0);
    }

    /**
     * Converts the given {@link String} into a float primitive,
     * defaulting to 0e0 if the string cannot be parsed.
     *
     * @param value the string to convert, may be null
     * @return the primitive float value represented by the string
     */
    public static float toFloat(String value) {
        return toFloat(value, 0.0f);
    }

    /**
     * Converts the given {@link String} into an int primitive,
     * defaulting to 0 if the string cannot be parsed.
     *
     * @param value the string to convert, may be null
     * @return the primitive int value represented by the string
     */
    public static int toInt(String value) {
        return toInt(value, 0);
    }

    /**
     * Converts the given {@link String} into a long primitive,
     * defaulting to 0 if the string cannot be parsed.
     *
     * @param value the string to convert, may be null
     * @return the primitive long value represented by the string
     */
    public static long toLong(String value) {
        return toLong(value, 0L);
    }

    /**
     * Convert the given {@link String} into a double primitive,
     * defaulting to the given {@code defaultValue} if it cannot be converted.
     *
     * @param value        the string to convert, may be null
     * @param defaultValue the default value to return if the string cannot be converted
     * @return the primitive double value represented by the string
     */
    public static double toDouble(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        } else {
            try {
                // parseDouble ignores leading and trailing whitespace and accepts "NaN" and
                // "Infinity". Magnitudes out of range become Infinity or 0.0, not the default.
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    /**
     * Convert the given {@link String} into a float primitive,
     * defaulting to the given {@code defaultValue} if it cannot be converted.
     *
     * @param value        the string to convert, may be null
     * @param defaultValue the default value to return if the string cannot be converted
     * @return the primitive float value represented by the string
     */
    public static float toFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        } else {
            try {
                // Same rules at float range: "1e39" gives Infinity, not defaultValue.
                return Float.parseFloat(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    /**
     * Convert the given {@link String} into an int primitive,
     * defaulting to the given {@code defaultValue} if it cannot be converted.
     *
     * @param value        the string to convert, may be null
     * @param defaultValue the default value to return if the string cannot be converted
     * @return the primitive int value represented by the string
     */
    public static int toInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        } else {
            try {
                // Surrounding whitespace and out-of-range values fail here, so " 5" and
                // "2147483648" both return defaultValue. A leading '+' is accepted.
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    /**
     * Convert the given {@link String} into an long primitive,
     * defaulting to the given {@code defaultValue} if it cannot be converted.
     *
     * @param value        the string to convert, may be null
     * @param defaultValue the default value to return if the string cannot be converted
     * @return the primitive long value represented by the string
     */
    public static long toLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        } else {
            try {
                // Values beyond 9223372036854775807, or with surrounding whitespace, return
                // defaultValue.
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    /**
     * Convert the given {@link BigDecimal} into a double primitive,
     * defaulting to 0.0 if it is null.
     *
     * @param bigDecimal the BigDecimal to convert, may be null
     * @return the primitive double value represented by the BigDecimal
     */
    public static double toDouble(BigDecimal bigDecimal) {
        return toDouble(bigDecimal, 0.0);
    }

    /**
     * Convert the given {@link BigDecimal} into a double primitive,
     * defaulting to the given {@code defaultValue} if it is null.
     *
     * @param bigDecimal   the BigDecimal to convert, may be null
     * @param defaultValue the default value to return if the BigDecimal is null
     * @return the primitive double value represented by the BigDecimal
     */
    public static double toDouble(BigDecimal bigDecimal, double defaultValue) {
        // doubleValue may round, and a magnitude beyond double range yields Infinity rather than
        // defaultValue.
        return null != bigDecimal ? bigDecimal.doubleValue() : defaultValue;
    }
}
