package unnamed;

/**
 * Null-safe string checks.
 */
public final class MimeUtils {
    private MimeUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /**
     * True when s holds something other than white space.
     */
    public static boolean isValid(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /**
     * Equality that takes two nulls as equal.
     */
    public static boolean matches(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * True when code is one of the comma-separated codes, ignoring case and spaces.
     */
    public static boolean mine(String codes, String code) {
        if (codes == null || code == null) {
            return false;
        }
        for (String c : codes.split(",")) {
            if (c.trim().equalsIgnoreCase(code.trim())) {
                return true;
            }
        }
        return false;
    }
}
