/*
 * Null counts as empty, two nulls count as equal, and a null never equals a non-null string.
 */
package unnamed;

/**
 * Null-safe string checks.
 */
public abstract class StringChecks {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEqual(String str1, String str2) {
        if (str1 == null)
            return str2 == null;
        return str1.equals(str2);
    }
}
