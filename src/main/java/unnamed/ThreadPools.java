/*
 * Holds the shared executors. There is a CPU-sized pool and a serial executor layered on it, plus
 * a fixed-size network pool and three single-thread executors for disk, host and click-log work.
 * Sizes for the CPU pool are computed in the static block. That block must stay above
 * CPU_EXECUTOR, because static initializers run in textual order and CPU_EXECUTOR reads
 * corePoolSize.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.concurrent.CancelableThreadPool;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPools {

    private static final int corePoolSize;
    /**
     * Stays 1 if reading the processor count throws, giving 2 core and 3 maximum threads.
     */
    private static int cpuSize = 1;
    private static final int maxPoolSize;

    static {
        try {
            // Half the processors, rounded. With 8 processors this gives 4, so there are 5 core
            // and 9 maximum threads. With 1 processor, Math.round(0.5) gives 1.
            cpuSize = Math.round((float) Runtime.getRuntime().availableProcessors() / 2);
        } catch (Exception ex) {
            ErrorReporter.reportError(ex);
        }
        corePoolSize = cpuSize + 1;
        maxPoolSize = cpuSize * 2 + 1;
    }

    public static final Executor CPU_EXECUTOR = new CancelableThreadPool(
            corePoolSize,
            maxPoolSize,
            1,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(24),
            new ThreadFactory() {

                // Each factory keeps its own counter, so threads are named task_1, task_2 and so
                // on. It is separate from the network numbering.
                private final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {

                    return new Thread(r, "task_" + counter.getAndIncrement());
                }
            });

    /**
     * Built on CPU_EXECUTOR, so this line must follow that field's declaration.
     */
    public static final SerialExecutor SERIAL_EXECUTOR = new SerialExecutor(CPU_EXECUTOR);


    /**
     * Network sizing is fixed at 5 core and 11 maximum threads with a queue of 12, whatever the
     * processor count.
     */
    public static final ExecutorService NETWORK_EXECUTOR = new CancelableThreadPool(
            5,
            11,
            1,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(12),
            new ThreadFactory() {

                private final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {

                    return new Thread(r, "network_" + counter.getAndIncrement());
                }
            });
    /**
     * A single-thread executor runs its tasks one at a time in submission order. Every thread it
     * creates is named "disk".
     */
    public static final Executor DISK_EXECUTOR = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "disk");
                }
            });

    /**
     * Host work gets its own sequential thread, so it never waits behind disk or click-log tasks.
     */
    public static final Executor HOST_EXECUTOR = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "host");
                }
            });

    /**
     * Click logging gets a separate sequential thread named "clicklog".
     */
    public static final Executor CLICKLOG_EXECUTOR = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "clicklog");
                }
            });
}
