/*
 * Keeps backpressure request counts in an AtomicLong with lock-free get and compareAndSet retry
 * loops. add and addCancel raise the count, produced and producedCancel lower it, and addCap and
 * multiplyCap saturate at Long.MAX_VALUE. Long.MAX_VALUE acts as an unbounded count that no update
 * changes, and the Cancel variants also return Long.MIN_VALUE unchanged.
 */
package unnamed;

import io.reactivex.plugins.RxJavaPlugins;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BackpressureHelper {

    /**
     * Returns the count as it was before the addition; a failed compareAndSet means another thread
     * changed it, so the loop reads it again.
     */
    public static long add(AtomicLong current, long requested) {

        do {
            long r = current.get();

            if (r == Long.MAX_VALUE) {

                return Long.MAX_VALUE;
            }


            long updated = addCap(r, requested);

            if (current.compareAndSet(r, updated)) {

                return r;
            }
        }
        while (true);

    }

    public static long addCancel(AtomicLong current, long requested) {

        do {
            long r = current.get();

            if (r == Long.MIN_VALUE) {

                return Long.MIN_VALUE;
            }

            if (r == Long.MAX_VALUE) {

                return Long.MAX_VALUE;
            }

            long updated = addCap(r, requested);

            if (current.compareAndSet(r, updated)) {

                return r;
            }
        }
        while (true);

    }


    public static long addCap(long a, long b) {

        // Example: addCap(Long.MAX_VALUE - 1, 5) wraps to a negative sum and returns
        // Long.MAX_VALUE.
        long sum = a + b;

        if (sum < 0) {

            return Long.MAX_VALUE;
        }

        return sum;
    }

    public static long multiplyCap(long a, long b) {

        long product = a * b;

        // If neither operand has a bit at 31 or above, both are below 2^31, so their product
        // always fits.
        if ((a | b) >>> 31 == 0L) {

            return product;
        }

        // Example: 2^32 * 2^32 wraps to 0, and 0 / 2^32 differs from 2^32, so the result is
        // Long.MAX_VALUE.
        if (product / a != b) {

            return Long.MAX_VALUE;
        }

        return product;
    }


    public static long produced(AtomicLong current, long emitted) {

        do {
            long r = current.get();

            if (r == Long.MAX_VALUE) {

                return Long.MAX_VALUE;
            }

            long updated = r - emitted;

            // Emitting more than was requested is reported through RxJavaPlugins.onError and the
            // count floors at zero; unlike add, the new count is returned.
            if (updated < 0) {

                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + updated));

                updated = 0;
            }

            if (current.compareAndSet(r, updated)) {

                return updated;
            }
        }
        while (true);
    }


    public static long producedCancel(AtomicLong current, long emitted) {

        do {
            long r = current.get();

            if (r == Long.MIN_VALUE) {

                return Long.MIN_VALUE;
            }


            if (r == Long.MAX_VALUE) {

                return Long.MAX_VALUE;
            }


            long updated = r - emitted;

            if (updated < 0) {

                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + updated));

                updated = 0;
            }

            if (current.compareAndSet(r, updated)) {

                return updated;
            }
        }
        while (true);

    }

}
