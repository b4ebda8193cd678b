/*
 * Immutable pair of an int and an object of any type, with value equality and a hash that combine
 * both parts.
 */
package unnamed;

public final class IntPair<T> {

    private final int first;
    private final T second;

    public IntPair(int first, T second) {
        this.first = first;
        this.second = second;
    }

    public T getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }

    @Override
    public String toString() {
        StringBuilder sb = SodaUtils.newBuilder("IntPair[");
        sb.append(first).append(", ");
        return SodaUtils.appendObjectAndChar(sb, second, ']');
    }

    @Override
    public int hashCode() {
        // Starts at 7 and mixes in each part with the factor 97. For example, first 2 with a null
        // second gives (97*7+2)*97 = 66057.
        int hash = 7;
        hash = 97 * hash + this.first;
        hash = 97 * hash + (this.second != null ? this.second.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // The classes must match exactly, so an IntPair never equals an object of another class.
        if (IntPair.class != obj.getClass()) return false;
        final IntPair other = (IntPair) obj;
        if (this.first != other.first) return false;
        // Two null seconds count as equal; otherwise second.equals decides.
        if (this.second != other.second && (this.second == null || !this.second.equals(other.second)))
            return false;
        return true;
    }
}
