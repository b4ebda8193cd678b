package unnamed;

import android.content.Context;

/**
 * Opens log sessions of one service (for example "white") towards a log collector.
 */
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
