package unnamed;

import java.util.Comparator;

public final class NameComparator<T> implements Comparator<T> {
    /**
     * Orders items by name. Every item must be a NamedElement or the cast fails.
     */
    public final int compare(T a, T b) {
        return ValueComparisons.compareValues(((NamedElement) a).getName(), ((NamedElement) b).getName());
    }
}
