/*
 * Maps each access-token/app-id pair to a SessionEventStore, creating stores on demand from the
 * application context. Each public method synchronizes on this instance, so adding events and
 * summing their counts with totalSize are serialized.
 */
package unnamed;

import com.facebook.appevents.AccessTokenAppIdPair;
import android.content.Context;

import java.util.HashMap;
import java.util.Set;

/**
 * This class is thread-safe.
 */

class SessionEventStoreMap {
    private final HashMap<AccessTokenAppIdPair, SessionEventStore> storeMap = new HashMap<>();

    public SessionEventStoreMap() {}

    /**
     * A missing key gets a new store built from the application context, and the result is put
     * back under the key whether it was found or created.
     */
    private synchronized SessionEventStore getOrCreateStore(AccessTokenAppIdPair accessKey) {
        SessionEventStore store = storeMap.get(accessKey);
        if (store == null) {
            Context context = com.facebook.y.getApplicationContext();
            store = new SessionEventStore(com.facebook.internal.c.t(context), AnonymousIdHelper.getAnonymousId(context));
        }
        storeMap.put(accessKey, store);

        return store;
    }

    public synchronized int totalSize() {
        int total = 0;
        for (SessionEventStore store : storeMap.values()) {
            total += store.getEventCount();
        }
        return total;
    }

    // 1) get SessionEventStore or create one if not already exist
    // 2) add Events to the SessionEventStore
    public synchronized void addEvents(EventMap eventMap) {
        // A null map adds nothing.
        if (eventMap == null) {
            return;
        }

        for (AccessTokenAppIdPair accessKey : eventMap.keySet()) {
            SessionEventStore store = getOrCreateStore(accessKey);

            for (Event event : eventMap.getEvents(accessKey)) {
                store.addEvent(event);
            }
        }
    }

    public synchronized Set<AccessTokenAppIdPair> keySet() {
        // Returns HashMap's live key view, so keys added later show up in it.
        return storeMap.keySet();
    }

    public synchronized void addEvent(AccessTokenAppIdPair accessKey, Event event) {
        SessionEventStore store = getOrCreateStore(accessKey);
        store.addEvent(event);
    }

    public synchronized SessionEventStore getStore(AccessTokenAppIdPair accessKey) {
        // Returns null for an unknown key, while addEvent would create a store for it.
        return storeMap.get(accessKey);
    }
}
