/*
 * Bounded blocking queue of NeloEvent objects passed from producers to a consumer thread. offer
 * drops the oldest entry once 2000 are held and wakes any waiting reader. get blocks until an
 * entry is available. Both methods synchronize on the queue object, which wait and notifyAll
 * require.
 */
package unnamed;

import android.util.Log;

import java.util.LinkedList;

class LogQueue {

    private static int MAX_SIZE;

    static {
        MAX_SIZE = 2000;
    }

    private LinkedList<NeloEvent> queue = null;
    private boolean debug = false;

    public synchronized boolean offer(NeloEvent log) {
        int size = this.queue.size();
        boolean debugEnabled = this.debug;
        String message = "[LogQueue] put : current / max > " + size + " / " + MAX_SIZE;
        // The oldest entry is evicted before the null check, so offering null at capacity still
        // removes one entry.
        if (size >= MAX_SIZE) {
            this.queue.poll();
        }

        if (log == null) {
            return false;
        } else {
            this.queue.offer(log);
            this.notifyAll();
            return true;
        }
    }

    public synchronized int size() {
        return this.queue == null ? -1 : this.queue.size();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized NeloEvent get() {
        NeloEvent element = this.queue.poll();

        // Loops because a woken reader may find the queue empty again. An interrupt is logged and
        // waiting resumes, so get never returns null.
        while (element == null) {
            try {
                this.wait();
                element = this.queue.poll();
            } catch (InterruptedException e) {
                Log.e("[NELO2-LGOCAT] LogQue", "[LogQueue] get InterruptedException occured : " + e);
            }
        }

        boolean debugEnabled = this.debug;
        return element;
    }

    public LogQueue() {
        this.queue = new LinkedList<NeloEvent>();
    }
}
