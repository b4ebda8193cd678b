package unnamed;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.reflect.KParameter;

public final class NameComparator<T> implements Comparator<T> {
    /**
     * Orders items by name. Every item must be a KParameter or the cast fails.
     */
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues(((KParameter) a).getName(), ((KParameter) b).getName());
    }
}
