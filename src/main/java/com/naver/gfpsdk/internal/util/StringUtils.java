package com.naver.gfpsdk.internal.util;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Operations on {@link String} that are
 * {@code null} safe.</p>
 *
 * <p>#ThreadSafe#</p>
 */
@Keep
public class StringUtils {

    /**
     * Charset name used by the one-argument decode and encode.
     */
    private static final String DEFAULT_ENCODE_TYPE = "UTF-8";

    private StringUtils() {
        super();
    }

    /**
     * Checks if a CharSequence is empty (""), null or whitespace only.
     * <p>
     * <p>Whitespace is defined by {@link Character#isWhitespace(char)}.</p>
     * <p>
     * <pre>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank("")        = true
     * StringUtils.isBlank(" ")       = true
     * StringUtils.isBlank("bob")     = false
     * StringUtils.isBlank(" bob ")   = false
     * </pre>
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is null, empty or whitespace only
     * @see Character#isWhitespace
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs != null && cs.length() != 0) {
            for (int i = 0; i < cs.length(); ++i) {
                if (!Character.isWhitespace(cs.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks if a CharSequence is not empty (""), not null and not whitespace only.
     * <p>
     * <p>Whitespace is defined by {@link Character#isWhitespace(char)}.</p>
     * <p>
     * <pre>
     * StringUtils.isNotBlank(null)      = false
     * StringUtils.isNotBlank("")        = false
     * StringUtils.isNotBlank(" ")       = false
     * StringUtils.isNotBlank("bob")     = true
     * StringUtils.isNotBlank(" bob ")   = true
     * </pre>
     *
     * @param cs the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is
     * not empty and not null and not whitespace only
     * @see Character#isWhitespace
     */
    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * Decode using UTF-8.
     *
     * @param value the value to decode
     * @return the decoded value
     */
    public static String decode(String value) {
        // URLDecoder applies form decoding, so '+' becomes a space: "a+b%21" gives "a b!".
        return decode(value, DEFAULT_ENCODE_TYPE);
    }

    /**
     * Encode using UTF-8.
     *
     * @param value the value to encode
     * @return the encoded value
     */
    public static String encode(Object value) {
        // A null value is first turned into the text "null" by String.valueOf and then encoded.
        return encode(value, DEFAULT_ENCODE_TYPE);
    }

    /**
     * Converts the given InputStream into a String.
     *
     * @param in the InputStream to be converted, may be null
     * @return a String to represent the full contents of input stream, or null if the stream is null
     */
    public static String parseString(InputStream in) throws IOException {

        if (in == null) {
            return null;
        }

        StringBuilder data = new StringBuilder();

        // InputStreamReader without a charset uses the platform default. try-with-resources closes
        // the reader, and with it the caller's stream, also on failure.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {

            int len;
            char[] chunk = new char[256];
            // read returns -1 at end of stream, which ends the loop.
            while ((len = br.read(chunk)) > 0) {
                data.append(chunk, 0, len);
            }
        } catch (Exception e) {
            // Every failure, including an IOException, is rethrown as a new IOException holding
            // only the message text. The original type and stack trace are not kept.
            throw new IOException("Unknown error occurred : " + e.getMessage());
        }
        return data.toString();
    }

    /**
     * <p>Right pad a String with a specified character.</p>
     *
     * @param value   the string to pad out, may be null
     * @param padWith the character to pad with
     * @param size    the size to pad to
     * @return right padded String or the original String if no padding is necessary,
     * {@code null} if null String input
     */
    public static String rPad(String value, char padWith, int size) {
        String returnString = value;
        // Longer strings, and any string when size is negative, come back unchanged. rPad("ab",
        // '0', 5) gives "ab000"; rPad("abcdef", '0', 5) gives "abcdef".
        if ((value != null) && (value.length() <= size)) {
            StringBuilder builder = new StringBuilder(value);
            for (int i = value.length(); i < size; i++) {
                builder.append(padWith);
            }
            returnString = builder.toString();
        }
        return returnString;
    }

    /**
     * Splits the provided text into a list by the given separator.
     * Adjacent and leading separators produce no empty tokens;
     * a trailing separator produces a trailing empty token.
     *
     * @param str      the String to parse, may be {@code null}
     * @param splitStr the character to split by
     * @return a notNull list of tokens
     */
    public static List<String> split(String str, char splitStr) {
        // Examples with ',': "a,,b" gives [a, b], ",a" gives [a], "a,," gives [a, ""], and ","
        // gives [].
        return splitWorker(str, splitStr);
    }

    /**
     * Splits the provided text into a list by the given separator and
     * parses each non-blank token into a number, skipping tokens that cannot be parsed.
     *
     * @param str     The string to split
     * @param seps    The separator
     * @param convert The converter used to parse strings into the required number types
     * @return a list of string in the required type
     */
    public static <T extends Number> List<T> splitToNumber(final String str,
                                                           final char seps, final Parser<T> convert) {
        List<String> strList = split(str, seps);
        if (CollectionUtils.isEmpty(strList)) {
            return new ArrayList<>();
        }
        List<T> dunList = new ArrayList<>();
        for (String value : strList) {
            // Blank tokens are skipped and tokens are not trimmed. A token the parser rejects is
            // dropped rather than failing the list: "1, 2,3" with Integer.parseInt gives [1, 3].
            if (isNotBlank(value)) {
                T dunumber = fromString(value, convert);
                if (null != dunumber) {
                    dunList.add(dunumber);
                }
            }
        }
        return dunList;
    }

    /**
     * match means the current token has at least one character. lastMatchZeroLength means the last
     * token ended at a separator with nothing after it yet.
     */
    private static List<String> splitWorker(final String str, final char ch) {
        if (str == null) {
            return new ArrayList<>();
        }
        int len = str.length();
        if (len == 0) {
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        int i = 0;
        int lastMatch = 0;
        boolean match = false;
        boolean lastMatchZeroLength = false;
        while (i < len) {
            if (str.charAt(i) == ch) {
                if (match) {
                    list.add(str.substring(lastMatch, i));
                    match = false;
                    lastMatchZeroLength = true;
                }
                // lastMatch moves past every separator, so runs of separators never yield empty
                // tokens.
                lastMatch = ++i;
                continue;
            }
            lastMatchZeroLength = false;
            match = true;
            i++;
        }
        // lastMatchZeroLength survives only when separators follow the last token up to the end.
        // That is what adds the trailing "" token.
        if (match || lastMatchZeroLength) {
            list.add(str.substring(lastMatch, i));
        }
        return list;
    }

    /**
     * Parses the specified text to a number using the passed in {@link Parser}
     *
     * @return a valid number or null if the specified text cannot be parsed
     * to a {@code T} extending {@code Number}
     */
    static <T extends Number> T fromString(String text, final Parser<T> fun) {
        T value = null;

        try {
            // Any exception from the parser, runtime ones included, leaves the result null.
            value = fun.parse(text);
        } catch (Exception e) {
            // Ignore... no default as value must be null
        }

        return value;
    }

    /**
     * Decode using the specified decoding scheme.
     *
     * @param value        the value to decode
     * @param encodingType the decoding scheme to use
     * @return the decoded value
     */
    public static String decode(String value, String encodingType) {
        try {
            // Any failure, such as a malformed % escape or an unknown charset name, yields ""
            // instead of throwing. Bad input and empty input therefore look alike.
            return URLDecoder.decode(value, encodingType);
        } catch (Exception e) {
            // Ignore
        }
        return "";
    }

    /**
     * Encode using the specified encoding scheme.
     *
     * @param value        the value to encode
     * @param encodingType the encoding scheme to use
     * @return the encoded value
     */
    public static String encode(Object value, String encodingType) {
        try {
            String val = String.valueOf(value);
            // Form encoding turns spaces into '+': "a b" gives "a+b".
            return URLEncoder.encode(val, encodingType);
        } catch (Exception e) {
            // Ignore
        }
        return "";
    }

    /**
     * Splits the provided text into a list by the given separator characters.
     *
     * @param str      the String to parse, may be {@code null}
     * @param splitStr the separator characters, may be {@code null} to split on whitespace
     * @return a notNull list of tokens
     */
    public static List<String> split(String str, String splitStr) {
        return splitWorker(str, splitStr);
    }

    /**
     * Performs the logic for the {@code split} method with separator characters.
     *
     * @param str                  the String to parse, may be {@code null}
     * @param separatorChars       the separator characters, {@code null} for whitespace
     * @return a notNull list of tokens, empty if null String input
     */
    private static List<String> splitWorker(final String str, final String separatorChars) {
        if (str == null) {
            return new ArrayList<>();
        }
        int len = str.length();
        if (len == 0) {
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        int i = 0;

        int lastMatch = 0;
        boolean match = false;
        boolean lastMatchZeroLength = false;

        // A null separator splits on whitespace. An empty separator reaches the last branch, where
        // indexOf never matches, so the whole string is one token.
        if (separatorChars == null) {
            // Null separator use std white space separator
            while (i < len) {
                if (Character.isWhitespace(str.charAt(i))) {
                    if (match) {
                        list.add(str.substring(lastMatch, i));
                        match = false;
                        lastMatchZeroLength = true;
                    }
                    lastMatch = ++i;
                    continue;
                } else {
                    lastMatchZeroLength = false;
                }
                match = true;
                i++;
            }
        } else if (separatorChars.length() == 1) {
            // Optimise 1 character case
            char sep = separatorChars.charAt(0);
            while (i < len) {
                if (str.charAt(i) == sep) {
                    if (match) {
                        list.add(str.substring(lastMatch, i));
                        match = false;
                        lastMatchZeroLength = true;
                    }
                    lastMatch = ++i;
                    continue;
                }
                lastMatchZeroLength = false;
                match = true;
                i++;
            }
        } else {
            //standard case
            while (i < len) {
                // Any one of the characters separates: split("a;b,c", ",;") gives [a, b, c].
                if (separatorChars.indexOf(str.charAt(i)) >= 0) {
                    if (match) {
                        list.add(str.substring(lastMatch, i));
                        match = false;
                        lastMatchZeroLength = true;
                    }
                    lastMatch = ++i;
                    continue;
                }
                lastMatchZeroLength = false;
                match = true;
                i++;
            }
        }
        if (match || lastMatchZeroLength) {
            list.add(str.substring(lastMatch, i));
        }
        return list;
    }

    /**
     * Returns either the passed in {@code String}, or if the {@code String}
     * is {@code null}, the value of defaultStr.
     * <p>
     * <pre>
     * StringUtils.fixNull(null, "NULL")  = "NULL"
     * StringUtils.fixNull("", "NULL")    = ""
     * StringUtils.fixNull("bat", "NULL") = "bat"
     * StringUtils.fixNull(null, null)   = null
     * </pre>
     * Returns string will be the default if and only if
     * the passed-in {@code String} was null
     * (The passed-in {@code String} won't be changed in anyway.)
     *
     * @param str        the {@code String} to check, may be null
     * @param defaultStr the default String to return
     *                   if the input is {@code null}, may also be null
     * @return the passed in {@code String}, or the default
     */
    public static String fixNull(String str, String defaultStr) {
        return str == null ? defaultStr : str;
    }

    /**
     * Converts the String text into a value of type T.
     *
     * <p>Classes may implement this interface to support parsing Number objects.</p>
     *
     * @see StringUtils#splitToNumber(String, char, Parser)
     */
    @FunctionalInterface
    public interface Parser<T> {

        /**
         * Parses specified text to a single object.
         *
         * @param text the text that will be parsed.
         * @return a value of type T
         */
        T parse(String text);

    }
}
