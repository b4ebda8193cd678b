package unnamed;

import java.util.concurrent.ThreadFactory;

/** A {@link ThreadFactory} which creates threads with a fixed name and daemon flag. */
final class DaemonThreadFactory implements ThreadFactory {
    final String name;
    final boolean daemon;

    DaemonThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Every thread from this factory gets this same name; names are not numbered or unique.
        Thread result = new Thread(runnable, name);
        result.setDaemon(daemon);
        return result;
    }
}
