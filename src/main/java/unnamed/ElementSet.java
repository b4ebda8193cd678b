/*
 * Set of Route values whose add, remove and contains all synchronize on the instance; the
 * LinkedHashSet keeps insertion order, ignores duplicate adds and matches entries by Route's
 * equals and hashCode.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ElementSet {
    private final Set<Route> elements = new LinkedHashSet();

    public ElementSet() {
    }

    public synchronized void remove(Route route) {
        this.elements.remove(route);
    }

    public synchronized void add(Route route) {
        this.elements.add(route);
    }

    public synchronized boolean contains(Route route) {
        return this.elements.contains(route);
    }
}
