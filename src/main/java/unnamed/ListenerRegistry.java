package unnamed;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A thread safe holder of listeners.
 */
public final class ListenerRegistry {

    private final List<Listener> listeners = new ArrayList<>();

    @NonNull
    public synchronized List<Listener> getListeners() {
        // Returns a copy, so reading it after this call needs no synchronization.
        return new ArrayList<>(listeners);
    }

    public synchronized void addListener(@NonNull Listener listener) {
        listeners.add(listener);
    }

}
