/*
 * Builds threads with a chosen prefix, priority and thread class, using the AtomicLong it extends
 * as the name counter. Because the counter is atomic, concurrent newThread calls still get
 * distinct numbers.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread factory which names each created daemon thread prefix-N.
 */
public final class NamedThreadFactory extends AtomicLong implements ThreadFactory {
    /**
     * Differs from a plain Thread only by implementing ThreadMarker.
     */
    static final class CustomThread extends Thread implements ThreadMarker {
        CustomThread(final Runnable run, final String name) {
            super(run, name);
        }
    }

    private static final long serialVersionUID = -7789753024099756196L;

    /** The name prefix. */
    final String prefix;
    final int priority;
    final boolean useCustomThread;

    /**
     * Creates an instance with the specified thread name prefix.
     * @param prefix the prefix of the created threads
     */
    public NamedThreadFactory(final String prefix) {
        this.prefix = prefix;
        // Without a priority argument, threads get normal priority and are plain Thread objects.
        this.priority = Thread.NORM_PRIORITY;
        this.useCustomThread = false;
    }

    public NamedThreadFactory(final String prefix, final int priority) {
        this.prefix = prefix;
        this.priority = priority;
        this.useCustomThread = false;
    }

    public NamedThreadFactory(final String prefix, final int priority, final boolean useCustomThread) {
        this.prefix = prefix;
        this.priority = priority;
        this.useCustomThread = useCustomThread;
    }

    @Override
    public Thread newThread(final Runnable r) {
        // incrementAndGet starts the numbering at 1, so the first thread is prefix-1, the second
        // prefix-2.
        final String name = new StringBuilder(this.prefix).append('-').append(incrementAndGet()).toString();
        final Thread t;
        if (this.useCustomThread) {
            t = new CustomThread(r, name);
        } else {
            t = new Thread(r, name);
        }
        // Thread.setPriority throws IllegalArgumentException for a priority outside
        // Thread.MIN_PRIORITY to Thread.MAX_PRIORITY, so such a value fails here on each call.
        t.setPriority(this.priority);
        // Daemon threads do not keep the JVM alive once all non-daemon threads have ended.
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        // The text uses the fixed label RxThreadFactory with the prefix in brackets.
        return StringBuilders.appendTwo(StringBuilders.newBuilder("RxThreadFactory["), this.prefix, "]");
    }
}
