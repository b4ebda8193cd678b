package unnamed;

public final class ObjectUtils {
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        } else {
            return obj;
        }
    }

    /**
     * Returns only -1, 0 or 1. Comparing instead of subtracting avoids overflow, e.g. for
     * Integer.MIN_VALUE and 1.
     */
    public static int compare(int i, int j) {
        return i < j ? -1 : i > j ? 1 : 0;
    }

    public static int compare(long i, long j) {
        return i < j ? -1 : i > j ? 1 : 0;
    }

    /**
     * Two nulls are equal. A null a never equals a non-null b.
     */
    public static boolean equals(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    static final ThrowingBiPredicate<Object, Object> EQUALS;


    static {
        EQUALS = new EqualsPredicate();
    }

    /**
     * The cast only narrows type parameters. The shared instance accepts any objects.
     */
    public static <T> ThrowingBiPredicate<T, T> equalsPredicate() {
        return (ThrowingBiPredicate<T, T>) EQUALS;
    }

    static final class EqualsPredicate implements ThrowingBiPredicate<Object, Object> {
        @Override
        public boolean test(Object t1, Object t2) {
            return ObjectUtils.equals(t1, t2);
        }
    }

    /**
     * Check that the parameter is > 0.
     *
     * @param number the value to check
     * @param name   the parameter name, included in the error message
     * @return the parameter
     * @throws IllegalArgumentException if parameter &lt;= 0
     */
    public static int checkPositive(int number, String name) {
        // Zero counts as invalid.
        if (number <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + number);
        }
        return number;
    }

}
