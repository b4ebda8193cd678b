package unnamed;

import android.util.Log;

/**
 * Traces a step with the line it was called from.
 */
public final class TraceLog {
    private TraceLog() {
    }

    public static void log(String what, int line) {
        Log.d("TraceLog", what + ":" + line);
    }
}
