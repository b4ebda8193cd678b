package unnamed;

class WaitLoop implements Runnable {

    final Connection2 connection;

    WaitLoop(Connection2 connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        // Loops until cleanup returns -1. A result of 0 runs cleanup again at once without
        // waiting; a positive result waits at most that long.
        while (true) {
            final long waitNanos = this.connection.cleanup(System.nanoTime());

            if (waitNanos == -1) {
                return;
            }

            if (waitNanos > 0) {
                // Split into whole milliseconds and extra nanoseconds.
                final long millis = waitNanos / 1000000L;
                // For example, 2,500,000 ns gives 2 ms and 500,000 ns. The remainder is always
                // below 1,000,000, so the int cast cannot overflow.
                final long nanos = waitNanos - (1000000L * millis);

                final Connection2 connection;

                connection = this.connection;

                synchronized (connection) {
                    try {
                        // Give up the lock and wait until woken or until the next cleanup is due.
                        this.connection.wait(millis, (int) nanos);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }
}
