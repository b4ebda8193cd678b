package unnamed;

import java.util.HashMap;

/**
 * Gallery media items already built from the media store, by id, so the loader builds each one
 * once.
 */
public class MediaCache {
    private static MediaCache instance;

    private final HashMap<String, MediaItem> items = new HashMap<>();

    public static MediaCache getInstance() {
        if (instance == null) {
            instance = new MediaCache();
        }
        return instance;
    }

    // Null for an id that was never put.
    public MediaItem get(String id) {
        return items.get(id);
    }

    public void put(String id, MediaItem item) {
        items.put(id, item);
    }
}
