package unnamed;

/**
 Holder for value of int
 */
public final class OptionalIntCompat {
    /**
     * One shared empty instance; empty() never allocates.
     */
    private static final OptionalIntCompat EMPTY = new OptionalIntCompat();

    /**
     * Presence is kept apart from value because 0 is a valid value.
     */
    private final boolean present;
    private final int value;

    /**
     * Construct an empty instance.
     *
     */
    private OptionalIntCompat() {
        this.present = false;
        // The value is ignored whenever present is false.
        this.value = 0;
    }

    /**
     * Construct an instance with the value present.
     *
     * @param value the int value to be present
     */
    private OptionalIntCompat(int value) {
        this.present = true;
        this.value = value;
    }

    /**
     * Returns the empty {@code OptionalInt} instance.  No value is present for this
     * OptionalInt.
     *
     * @return an empty {@code OptionalInt}.
     */
    public static OptionalIntCompat empty() {
        return EMPTY;
    }

    /**
     * Returns an {@code OptionalInt} with the specified present value.
     *
     * @param value the value to be present
     * @return an {@code OptionalInt} with the value present
     */
    public static OptionalIntCompat of(int value) {
        // Each call returns a new instance, so compare results with equals, not ==.
        return new OptionalIntCompat(value);
    }

    /**
     * Have the specified value be the result if this {@code OptionalInt}
     * is empty, otherwise return the contained value in present {@code OptionalInt}
     *
     * @param other the result to be returned, if no value is present
     * @return the value, if present, otherwise {@code other}
     */
    public int orElse(int other) {
        // Example: empty().orElse(7) is 7, and of(3).orElse(7) is 3.
        return present ? value : other;
    }

    /**
     * Indicates whether some other object is "equal to" this OptionalInt. The
     * other object is considered equal if:
     * <ul>
     * <li>it is also an {@code OptionalInt} and;
     * <li>both instances have no values present or;
     * <li>the present values are "equal to" each other via ==.
     * </ul>
     *
     * @param obj
     *            an object to be tested for
     *            equality
     * @return {@code true} if the other object is "equal to" this object
     *         otherwise {@code false}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OptionalIntCompat)) {
            return false;
        }
        OptionalIntCompat other = (OptionalIntCompat) obj;
        // Two present values compare by value; otherwise the two are equal only when both are
        // empty.
        return (present && other.present)
                ? value == other.value
                : present == other.present;
    }

    /**
     * Returns the hash code value of the present value, if any, or 0 (zero) if
     * no value is present.
     *
     * @return hash code value of the present value or 0 if no value is present
     */
    @Override
    public int hashCode() {
        // of(0) and empty() share hash 0 but are not equal.
        return present ? value : 0;
    }

    /**
     * Returns a non-empty string representation of this Optional suitable for
     * debugging.
     *
     * @return the string representation of this instance
     */
    @Override
    public String toString() {
        return present
                ? String.format("OptionalInt[%s]", value)
                : "OptionalInt.empty";
    }
}
