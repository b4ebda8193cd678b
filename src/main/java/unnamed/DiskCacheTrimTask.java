/*
 * Runs, under the cache object's monitor, a trim to size and then an optional second step; an
 * IOException in either step is recorded in a flag instead of thrown, and a trim failure does not
 * stop the second step.
 */
package unnamed;

import java.io.IOException;

class DiskCacheTrimTask implements Runnable {

    final VB cache;

    DiskCacheTrimTask(VB cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        synchronized (cache) {
            // Returns early unless dD is set and the cache is not closed; the single bar evaluates
            // both operands.
            if (!cache.dD | cache.closed) {
                return;
            }
            try {
                cache.trimToSize();
            } catch (IOException e) {
                cache.jUb = true;
            }

            try {
                if (cache.sV()) {
                    cache.tV();
                    cache.tu = 0;
                }
            } catch (IOException e) {
                cache.kUb = true;
                cache.ru = yD.b(yD.iW());
            }
        }
    }
}
