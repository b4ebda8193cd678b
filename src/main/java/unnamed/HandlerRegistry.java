/*
 * Registry mapping data classes to handlers, with both methods synchronized on the registry. A
 * lookup scans registrations in insertion order and returns the first whose class equals or is a
 * supertype of the requested class. Registering a class twice keeps both entries, but only the
 * earlier one is ever found.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class HandlerRegistry {
    private final List<HandlerEntry<?>> entries = new ArrayList<>();

    public synchronized <T> void register(@NonNull Class<T> dataClass, @NonNull DataHandler<T> handler) {
        entries.add(new HandlerEntry<>(dataClass, handler));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public synchronized <T> DataHandler<T> getHandler(@NonNull Class<T> dataClass) {
        for (final HandlerEntry<?> entry : entries) {
            if (entry.supports(dataClass)) {
                // Unchecked cast: a handler registered for a supertype of dataClass comes back
                // typed as DataHandler<T>.
                return (DataHandler<T>) entry.handler;
            }
        }

        // null when no registered class is assignable from dataClass.
        return null;
    }

    private static final class HandlerEntry<T> {
        private final Class<T> type;
        final DataHandler<T> handler;

        HandlerEntry(@NonNull Class<T> dataClass, @NonNull DataHandler<T> d) {
            this.type = dataClass;
            this.handler = d;
        }

        boolean supports(@NonNull Class<?> dataClass) {
            return type.isAssignableFrom(dataClass);
        }
    }
}
