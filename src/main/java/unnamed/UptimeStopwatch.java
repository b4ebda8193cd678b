/*
 * Measures milliseconds since start with SystemClock.uptimeMillis, which does not advance during
 * deep sleep. The constructor starts timing, and start restarts it and returns this for chaining.
 */
package unnamed;

import android.os.SystemClock;

public final class UptimeStopwatch {
    private long elapsedMillis;
    private long startMillis;

    public UptimeStopwatch() {
        start();
    }

    public final long getElapsedMillis() {
        // Recomputed on every call, and the latest value is cached in elapsedMillis.
        this.elapsedMillis = SystemClock.uptimeMillis() - this.startMillis;
        return this.elapsedMillis;
    }

    public final UptimeStopwatch start() {
        this.startMillis = SystemClock.uptimeMillis();
        return this;
    }
}
