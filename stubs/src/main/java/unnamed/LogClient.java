/*
 * Stand-in for a log session of the ace event-log service (an outside log collector that can't be reached here):
 * events are written to the device log under the tag "ace"; close ends the session, and the next event starts a new one.
 */
package unnamed;

import android.util.Log;

public class LogClient {
    private final String serviceName;
    private final String collector;
    private volatile boolean closed;

    LogClient(String serviceName, String collector) {
        this.serviceName = serviceName;
        this.collector = collector;
    }

    /**
     * A null label or extra is left out of the line.
     */
    public void sendEvent(String category, String action, String label, String extra) {
        if (closed) {
            // close ended the session when the UI was hidden; an event after the app came back starts the next one
            closed = false;
            Log.d("ace", serviceName + " session start -> " + collector);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(serviceName).append(' ').append(category).append('.').append(action);
        if (label != null) {
            sb.append('.').append(label);
        }
        if (extra != null) {
            sb.append(' ').append(extra);
        }
        Log.d("ace", sb.append(" -> ").append(collector).toString());
    }

    public void close() {
        closed = true;
    }
}
