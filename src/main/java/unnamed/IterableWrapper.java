/*
 * Exposes source as an Iterable by delegating each iterator() call to it.
 */
package unnamed;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class IterableWrapper implements Iterable, Av {
    final Cz source;

    public IterableWrapper(Cz sequence) {
        this.source = sequence;
    }

    @Override
    @NotNull
    public Iterator iterator() {
        return this.source.iterator();
    }
}
