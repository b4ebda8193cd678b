/*
 * Performs a timer-driven flush of the event queue. It clears the pending-flush marker first and
 * then flushes only when the logger's flush behavior is not EXPLICIT_ONLY.
 */
package unnamed;

final class FlushRunnable implements Runnable {

    @Override
    public void run() {
        // The marker is cleared even when no flush follows, so it never points at a run that has
        // already finished.
        EventQueue.scheduledFlush = null;
        if (EventLogger.getFlushBehavior() != EventLogger.FlushBehavior.EXPLICIT_ONLY) {
            EventQueue.flush(FlushTrigger.TIMER);
        }
    }
}
