/*
 * Adds one event to the shared EventQueue store, then either flushes right away or makes sure a
 * delayed flush is scheduled. All the state it touches is static on EventQueue.
 */
package unnamed;

import com.facebook.appevents.AccessTokenAppIdPair;
import java.util.concurrent.TimeUnit;

final class ThresholdCheckTask implements Runnable {
    final AccessTokenAppIdPair source;
    final Event event;

    ThresholdCheckTask(AccessTokenAppIdPair accessKey, Event event) {
        this.source = accessKey;
        this.event = event;
    }

    @Override
    public void run() {
        EventQueue.eventStore.addEvent(this.source, this.event);
        // Flushes at once when the store holds more than 100 events, unless the flush mode is
        // explicit only. The 101st event flushes; at 100 events only a delayed flush is scheduled.
        if (EventLogger.getFlushMode() != EventLogger.FlushMode.EXPLICIT_ONLY && EventQueue.eventStore.getEventCount() > 100) {
            EventQueue.flush(TriggerKey.EVENT_THRESHOLD);
        } else if (EventQueue.scheduledFlush == null) {
            // Only one delayed flush is pending at a time, and while scheduledFlush is set later
            // events rely on it.
            EventQueue.scheduledFlush = EventQueue.scheduler.schedule(EventQueue.flushRunnable, 15, TimeUnit.SECONDS);
        }
    }
}
