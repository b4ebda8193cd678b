/*
 * Creates single-thread scheduled executors and, when purging is on, registers them so one shared
 * background thread can periodically remove cancelled tasks from their queues. Settings are read
 * from system properties once, when the class loads. The static block then starts the purge thread
 * and schedules PurgeTask, which walks a copy of the registered pools, drops shut-down ones and
 * purges the rest. A pool is tracked only if it was made through create.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Manages the creating and purging of ScheduledExecutorService which Schedulers have to offer.
 */
public final class SchedulerPoolFactory {
    /**
     * Whether purging is enabled for all created pools.
     */
    public static final boolean PURGE_ENABLED;

    /**
     * The purge period in seconds for all created pools.
     */
    public static final int PURGE_PERIOD_SECONDS;

    /**
     * Holds the single purge executor; compareAndSet in the static block keeps a second one from
     * being installed.
     */
    static final AtomicReference<ScheduledExecutorService> PURGE_THREAD = new AtomicReference<>();

    /**
     * Used as a concurrent set: only the keys matter, and each value is the same executor as its
     * key.
     */
    static final Map<ScheduledThreadPoolExecutor, Object> pools = new ConcurrentHashMap<>();

    static {
        Properties properties = System.getProperties();

        boolean purgeEnable = true;
        int purgePeriod = 1;

        if (properties.containsKey("rx2.purge-enabled")) {
            purgeEnable = Boolean.parseBoolean(properties.getProperty("rx2.purge-enabled"));
        }

        // The period is read only when purging is on; an unparsable value such as "abc" falls back
        // to 1 second.
        if (purgeEnable && properties.containsKey("rx2.purge-period-seconds")) {
            try {
                purgePeriod = Integer.parseInt(properties.getProperty("rx2.purge-period-seconds"));
            } catch (NumberFormatException ex) {
                purgePeriod = 1;
            }
        }

        PURGE_ENABLED = purgeEnable;
        PURGE_PERIOD_SECONDS = purgePeriod;

        if (PURGE_ENABLED) {
            for (;;) {
                ScheduledExecutorService curr = PURGE_THREAD.get();
                if (curr != null) {
                    break;
                }
                ScheduledExecutorService next = Executors.newScheduledThreadPool(1, new NamedThreadFactory("RxSchedulerPurge"));
                // If another executor was installed first, the new one is shut down and the next
                // pass finds the installed one and stops.
                if (PURGE_THREAD.compareAndSet(curr, next)) {
                    PurgeTask purgeTask = new PurgeTask();

                    // The first run comes after one period and then every period, so with the
                    // default of 1 the pools are purged each second; a period of 0 or less makes
                    // scheduleAtFixedRate throw during class loading.
                    next.scheduleAtFixedRate(purgeTask, PURGE_PERIOD_SECONDS, PURGE_PERIOD_SECONDS, TimeUnit.SECONDS);
                    break;
                } else {
                    next.shutdownNow();
                }
            }
        }
    }

    public static ScheduledExecutorService create(ThreadFactory factory) {
        final ScheduledExecutorService exec = Executors.newScheduledThreadPool(1, factory);
        // Only a ScheduledThreadPoolExecutor offers purge, so any other executor is returned
        // untracked.
        if (PURGE_ENABLED && exec instanceof ScheduledThreadPoolExecutor) {
            ScheduledThreadPoolExecutor e = (ScheduledThreadPoolExecutor)exec;
            pools.put(e, exec);
        }
        return exec;
    }

    static final class PurgeTask implements Runnable {
        @Override
        public void run() {
            // Iterates over a snapshot of the keys, so removing shut-down pools does not disturb
            // the loop.
            for (ScheduledThreadPoolExecutor e : new ArrayList<>(pools.keySet())) {
                if (e.isShutdown()) {
                    pools.remove(e);
                } else {
                    e.purge();
                }
            }
        }
    }
}
