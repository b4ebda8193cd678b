/*
 * Minimal optional holder: empty() returns one shared instance with a null value, of() wraps a
 * non-null value, and equals, hashCode, orElse and toString all treat a null value as absent.
 */
package unnamed;

public class Optional<T> {

    /**
     * One shared empty instance; empty() hands it out under any type with an unchecked cast, which
     * holds because it carries no value.
     */
    private static final Optional<?> EMPTY = new Optional();

    private final T value;

    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    private Optional() {
        this.value = null;
    }

    private Optional(T value) {
        // of(null) throws here, so EMPTY is the only instance holding null.
        if (value == null) {
            throw new NullPointerException();
        }
        this.value = value;
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Optional)) return false;
        // Equal when both hold the same reference, both null included, or when the values are
        // equal by equals, whatever their type parameters.
        return value == ((Optional<?>) obj).value
            || (value != null && value.equals(((Optional<?>) obj).value));
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    public T orElse(T orValue) {
        return value == null ? orValue : value;
    }

    @Override
    public String toString() {
        return value != null
            ? String.format("Optional[%s]", value)
            : "Optional.empty";
    }
}
