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
        // Returns the live list, so reading it after this call is not synchronized here.
        return listeners;
    }

    public synchronized void addListener(@NonNull Listener listener) {
        listeners.add(listener);
    }

}
