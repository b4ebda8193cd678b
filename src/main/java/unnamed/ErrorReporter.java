/*
 * Reports a throwable only when it is non-null and DebugSettings.isDebug() holds. Its stack trace
 * is printed, and once appContext and mainHandler are both set, a long, centred toast showing its
 * class name and message is posted to the handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public abstract class ErrorReporter {
    public static volatile Context appContext;
    public static volatile Handler mainHandler;

    public static void reportError(final Throwable throwable) {
        if (throwable != null && DebugSettings.isDebug()) {
            if (appContext != null && mainHandler != null) {
                // Posting keeps the toast on the handler's thread, whatever thread reported the
                // error.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(appContext, describeThrowable(throwable), 1);
                        toast.setGravity(17, 0, 0);
                        toast.show();
                    }
                });
            }
            throwable.printStackTrace();
        }
    }

    public static String describeThrowable(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        return throwable.getClass().getName() + " : " + throwable.getMessage();
    }
}
