package unnamed;

import com.linecorp.sodacam.android.utils.concurrent.CancelableThreadPool;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the app's shared executors once, as static fields, when the class loads; callers pick a
 * field and submit work to it. There are bounded pools for network and content downloads and a
 * general bounded pool, plus single-thread executors that each run their own tasks one at a time
 * in submission order. Every executor gives its threads a fixed label, and the bounded pools add a
 * number from a counter owned by that pool. Nothing here shuts any executor down.
 */
public abstract class ExecutorHub {
    /**
     * Network pool, given the same argument order as the ThreadPoolExecutor below: 5, 11, one
     * second, and a queue capped at 12 tasks; how these values are used is up to
     * CancelableThreadPool.
     */
    public static final ExecutorService networkExecutor = new CancelableThreadPool(5,
                                                            11,
                                                            1L,
                                                            TimeUnit.SECONDS,
                                                            new LinkedBlockingQueue<>(12),
                                                            new ThreadFactory() {
                                                                // Starts at 1, and getAndIncrement gives each new
                                                                // thread a distinct number even when threads are
                                                                // created concurrently, so names run network_1,
                                                                // network_2 and so on.
                                                                private final AtomicInteger counter = new AtomicInteger(1);

                                                                @Override
                                                                public Thread newThread(Runnable runnable) {
                                                                    return new Thread(runnable, "network_" + counter.getAndIncrement());
                                                                }
                                                            });

    /**
     * Content download pool with sizes 2 and 3, a queue capped at 12, and threads at priority 9,
     * one below Thread.MAX_PRIORITY.
     */
    public static final ExecutorService contentDownloadExecutor = new CancelableThreadPool(
            2,
            3,
            1L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(12),
            new ThreadFactory() {
                private final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable runnable) {
                    Thread result = new Thread(runnable, "content_nework_download" + counter.getAndIncrement());
                    result.setPriority(9);
                    return result;
                }
            });

    /**
     * Same settings and thread names as contentDownloadExecutor except for a queue of 128; each
     * pool has its own counter, so both can have a thread named content_nework_download1.
     */
    public static final ExecutorService contentDownloadLargeExecutor = new CancelableThreadPool(
            2,
            3,
            1L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128),
            new ThreadFactory() {
                private final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable runnable) {
                    Thread result = new Thread(runnable, "content_nework_download" + counter.getAndIncrement());
                    result.setPriority(9);
                    return result;
                }
            });

    /**
     * Plain ThreadPoolExecutor with the default abort policy: with every task still running, the
     * first 2 tasks each start a core thread, the next 12 wait in the queue, tasks 15 through 23
     * start extra threads up to 11, and a 24th throws RejectedExecutionException. Threads above
     * the core 2 end after one idle second.
     */
    public static final Executor etcExecutor = new ThreadPoolExecutor(
            2,
            11,
            1L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(12),
            new ThreadFactory() {
                private final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "etc_" + counter.getAndIncrement());
                }
            });

    /**
     * Each single-thread executor keeps an unbounded queue and one named thread, so tasks on the
     * same executor never overlap and a slow task delays every later one.
     */
    public static final Executor diskExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "disk");
        }
    });

    public static final Executor ioExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "io");
        }
    });

    public static final Executor computeExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "compute");
        }
    });

    public static final Executor downloadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "download");
        }
    });

    public static final Executor splashDownloadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "SPLASH_DOWNLOAD");
        }
    });

    public static final Executor contentDownloadExecuteExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "CONTENT_DOWNLOAD_EXECUTE");
        }
    });

    public static final Executor nClickExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "NClick");
        }
    });
}
