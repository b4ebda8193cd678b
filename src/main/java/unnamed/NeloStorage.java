package unnamed;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value notes attached to error and crash reports, such as the recent log entries and the device level.
 * A later put with the same key replaces the value. Reports are written to the device log: the Nelo
 * transport that would send them to the log server is not in the build.
 */
public class NeloStorage {
    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static void put(String key, String value) {
        values.put(key, value);
    }

    /**
     * Reports an error under its error code, with the notes put so far; the throwable may be null.
     */
    public static void report(Throwable throwable, String errorCode, String message) {
        Log.e("[NELO2]", errorCode + " " + message + " " + values, throwable);
    }
}
