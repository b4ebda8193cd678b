package unnamed;

/**
 * Argument checks: each throws an AssertionError when its condition does not hold.
 */
public final class AssertUtils {

    private AssertUtils() {
    }

    public static void assertNotNull(Object object) {
        if (object == null) {
            throw new AssertionError("expected a non-null value");
        }
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("expected true");
        }
    }
}
