package com.naver.ads.util

import androidx.annotation.IntRange
import com.naver.ads.util.NumberUtils.toTrueOrFalseBoolean
import java.net.URLDecoder
import java.net.URLEncoder
import com.naver.gfpsdk.internal.util.NumberUtils

object StringUtils {

    private const val DEFAULT_ENCODE_TYPE = "UTF-8"

    /**
     * Provides null-safe [URLDecoder.decode].
     *
     * @param s a String which should be URL-decoded.
     * @param encodeType a character encoding scheme name, the default is [DEFAULT_ENCODE_TYPE].
     * @return a URL-decoded String, or empty if failed.
     */
    @JvmStatic
    @JvmOverloads
    fun decode(s: String, encodeType: String = DEFAULT_ENCODE_TYPE): String {
        // Any decoding failure, such as a malformed escape like "%zz" or an unknown encoding name,
        // yields "" rather than the input. '+' decodes to a space.
        return runCatching {
            URLDecoder.decode(s, encodeType)
        }.getOrDefault("")
    }

    /**
     * Provides null-safe [URLEncoder.encode].
     *
     * @param data an object which should be URL-encoded.
     * @param encodeType a character encoding scheme name, the default is [DEFAULT_ENCODE_TYPE].
     * @return a URL-encoded String, or empty if failed.
     */
    @JvmStatic
    @JvmOverloads
    fun encode(data: Any, encodeType: String = DEFAULT_ENCODE_TYPE): String {
        // Uses data.toString(), so any object can be passed. Spaces become '+', so "a b" encodes
        // to "a+b". A failure yields "".
        return runCatching {
            URLEncoder.encode(data.toString(), encodeType)
        }.getOrDefault("")
    }

    /**
     * Returns the given String, if not null; otherwise, fix null with the default value.
     *
     * @param s the String to be null-fixed.
     * @param fixValue the default String if s is null.
     * @return a String.
     */
    @JvmStatic
    fun fixNull(s: String?, fixValue: String) = s ?: fixValue

    /**
     * Checks if a CharSequence is null or whitespace.
     *
     * @param s the CharSequence to check.
     * @return true if the CharSequence is blank, false otherwise.
     */
    @JvmStatic
    fun isBlank(s: CharSequence?) = s.isNullOrBlank()

    /**
     * Inverse of [isBlank].
     *
     * @param s the CharSequence to check.
     * @return true if the CharSequence is not blank, false otherwise.
     */
    @JvmStatic
    fun isNotBlank(s: CharSequence?) = !s.isNullOrBlank()

    /**
     * Left pad a String with a specified character.
     *
     * A new String padded to the left with a specified char is returned, or
     * the original String if the specified length is not greater than the original
     * String length.
     *
     * @param padChar the character to pad.
     * @param minLength the minimum total String length with padding.
     * @return a padded String.
     */
    @JvmStatic
    fun String.lpad(minLength: Int, padChar: Char): String {
        // Never truncates. For example, "7".lpad(3, '0') gives "007", while "1234".lpad(3, '0')
        // returns "1234" unchanged.
        return if (length >= minLength) this else padChar.repeat(minLength - length) + this
    }

    /**
     * Repeat a character as much as a specified count.
     *
     * @receiver the character to repeat.
     * @param count the number of characters to generate.
     * @return a repeated Character as a String.
     */
    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun Char?.repeat(@IntRange(from = 0) count: Int): String {
        // Declared to throw IllegalArgumentException for a negative count. lpad and rpad only call
        // this with a positive count because they return early otherwise.
        Validate.checkGreaterThanOrEqualTo(count, 0, "Invalid count: $count")
        return when (count) {
            0 -> ""
            1 -> toString()
            else -> toString().repeat(count)
        }
    }

    /**
     * Right pad a String with a specified character.
     *
     * A new String padded to the right with a specified char is returned, or
     * the original String if the specified length is not greater than the original
     * String length.
     *
     * @param padChar the character to pad.
     * @param minLength the minimum total String length with padding.
     * @return a padded String.
     */
    @JvmStatic
    fun String.rpad(minLength: Int, padChar: Char): String {
        // For example, "ab".rpad(4, '.') gives "ab..". A minLength at or below the current length
        // returns the receiver itself.
        return if (length >= minLength) this else this + padChar.repeat(minLength - length)
    }

    /**
     * Trims leading and trailing whitespace from this String if this String is not null.
     *
     * @param s the String to trim.
     * @return a trimmed String, or null if this String is null.
     */
    @JvmStatic
    fun safeTrim(s: String?) = s?.trim()

    /**
     * Parses this String to Boolean.
     *
     * "true" and "false" are matched ignoring case; otherwise this String is parsed as an
     * integer and converted with [NumberUtils.toTrueOrFalseBoolean].
     *
     * @receiver the String to convert into Boolean.
     * @return a converted Boolean value, or false if this String is null or cannot be converted.
     */
    @JvmStatic
    fun String?.toTrueOrFalseBoolean(): Boolean {
        // A null receiver is treated as false and never parsed.
        if (this == null) return false
        return when {
            // Literal "true" and "false" in any case are checked before integer parsing. Text that
            // is neither these nor an Int, such as "yes" or "1.0", falls through to false.
            equals("true", ignoreCase = true) -> true
            equals("false", ignoreCase = true) -> false
            else -> toIntOrNull()?.toTrueOrFalseBoolean()
        } ?: false
    }
}
