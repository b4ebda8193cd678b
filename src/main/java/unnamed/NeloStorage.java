package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value notes attached to crash reports, such as the recent log entries and the device level.
 * A later put with the same key replaces the value.
 */
public class NeloStorage {
    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static void put(String key, String value) {
        values.put(key, value);
    }
}
