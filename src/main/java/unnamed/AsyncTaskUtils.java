package unnamed;

import android.os.AsyncTask;

/**
 * Helpers for SafeAsyncTaskEx: the background run that hands a thrown exception to the receiver,
 * and the start of a task.
 */
public final class AsyncTaskUtils {

    /**
     * An exception from the work is handed to receiver and counts as failure.
     */
    public static Boolean runInBackground(AsyncTaskCallback cmd, ExceptionReceiver receiver) {
        try {
            return cmd.doInBackground();
        } catch (Exception e) {
            receiver.setException(e);
            return Boolean.FALSE;
        }
    }

    public static void execute(AsyncTask<Void, ?, ?> task) {
        task.execute();
    }
}
