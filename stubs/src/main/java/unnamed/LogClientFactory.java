/*
 * Stand-in for the ace event-log service's client factory (an outside log collector that can't be reached here):
 * it opens log sessions of one service (for example "white") that write to the device log (LogClient).
 */
package unnamed;

import android.content.Context;

public class LogClientFactory {
    private final String serviceName;

    public LogClientFactory(Context context, String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * The collector is given as a host name or a full URL.
     */
    public LogClient createSession(String collector) {
        return new LogClient(serviceName, collector);
    }
}
