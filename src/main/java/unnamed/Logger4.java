/*
 * Static logging and counter methods whose bodies are all empty; getLevel returns -1 for any tag,
 * and callers still evaluate their arguments before each call.
 */
package unnamed;

public abstract class Logger4 {
    public static void setCount(String key, int value) {
    }

    public static void clear() {
    }

    public static void logWarning(String key, Object value, Object fix, Object fix2) {

    }

    public static void logInfo(String key, Object value, Object toast) {

    }

    public static int getLevel(String tag) {
        return -1;
    }

    public static void trace(String message) {

    }

    public static void log(String key, Object message) {

    }
}
