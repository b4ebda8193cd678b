/*
 * Passes data to the subclass's handle, posting it to the main looper when runOnMain is set and
 * the caller is on another thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadDispatcher {
    private final Handler handler;
    private final boolean runOnMain;

    public MainThreadDispatcher(boolean runOnMain) {
        this.runOnMain = runOnMain;
        this.handler = new Handler(Looper.getMainLooper());
    }

    protected abstract void handle(Object data);

    private final void dispatch(final Object data) {
        handle(data);
    }

    public void deliver(final Object data) {
        // Posting returns before handle runs. On the main thread, or with runOnMain false, handle
        // runs inline on the caller.
        if (this.runOnMain && Looper.myLooper() != Looper.getMainLooper()) {
            this.handler.post(() -> dispatch(data));
        } else {
            handle(data);
        }
    }
}
