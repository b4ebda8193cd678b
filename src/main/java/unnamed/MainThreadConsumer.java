/*
 * Passes values to the subclass's handleValue. With mainThreadOnly set, a call from another thread
 * is moved to the main thread through a main-looper Handler. In every other case the value is
 * handled at once on the caller's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadConsumer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final boolean mainThreadOnly;

    public MainThreadConsumer(boolean mainThreadOnly) {
        this.mainThreadOnly = mainThreadOnly;
    }

    private void deliver(Object value) {
        handleValue(value);
    }

    protected abstract void handleValue(Object value);

    public void dispatch(Object value) {
        // Need to know if you are on the Main Thread or not
        if (mainThreadOnly && Looper.myLooper() != Looper.getMainLooper()) {
            // Posting makes delivery asynchronous: dispatch returns before handleValue runs, and
            // posted values are handled in the order they were posted.
            mainHandler.post(() -> deliver(value));
        } else {
            handleValue(value);
        }
    }
}
