package unnamed;

import android.os.SystemClock;

public final class UptimeStopwatch {
    private long elapsedMillis;
    private long startMillis;

    public UptimeStopwatch() {
        start();
    }

    public final long getElapsedMillis() {
        return this.elapsedMillis;
    }

    public final UptimeStopwatch start() {
        // The uptime clock pauses during deep sleep, unlike the elapsed-realtime clock.
        this.startMillis = SystemClock.uptimeMillis();
        return this;
    }
}
