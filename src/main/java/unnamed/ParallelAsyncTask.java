/*
 * AsyncTask base whose executeParallel runs the task on the shared THREAD_POOL_EXECUTOR. Several
 * tasks can therefore run at once instead of one after another. It returns this so calls can be
 * chained.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final ParallelAsyncTask<Params, Progress, Result> executeParallel(
            Params... params) {
        LoggerFactory.logger.debug("CustomAsyncTask executeParallel executeOnExecutor");
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        return this;
    }
}
