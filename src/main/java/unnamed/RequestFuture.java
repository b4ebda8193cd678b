/*
 * Future that blocks a background thread until an image request delivers a resource, fails or is
 * cancelled; it also serves as the request's target and listener. Load callbacks record the
 * outcome under the object's monitor and wake waiters through Waiter. waitForResult waits on that
 * same monitor, so these methods must stay synchronized for wait and notifyAll to work. Size
 * requests are answered at once with the fixed width and height. cancel(true) posts this object to
 * the handler, whose run clears and drops the request.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import com.bumptech.glide.load.DataSource;

public class RequestFuture<R> implements ResultFuture<R>, we<R>, Runnable
{
    /**
     * Shared by every instance; it keeps no state of its own.
     */
    private static final Waiter DEFAULT_WAITER;
    private final int width;
    private final int height;
    private final boolean requireBackground;
    private final Waiter waiter;
    @Nullable
    private Request3 request;
    private boolean cancelled;
    private boolean resultReady;
    @Nullable
    private R resource;
    private boolean loadFailed;
    @Nullable
    private LoadException exception;
    private final Handler handler;

    public RequestFuture(final Handler handler, final int width, final int height) {
        this.handler = handler;
        this.width = width;
        this.height = height;
        // Always true here, so a blocking get of a pending future is refused on any non-background
        // thread.
        this.requireBackground = true;
        this.waiter = RequestFuture.DEFAULT_WAITER;
    }

    @Override
    public void run() {
        // Runs on the handler after cancel(true): clears the request and forgets it, and does
        // nothing if no request is set.
        if (this.request != null) {
            this.request.clear();
            this.request = null;
        }
    }

    @Override
    public synchronized boolean cancel(final boolean mayInterruptIfRunning) {
        // A future that already has a result, a failure or an earlier cancel can't be cancelled,
        // so this returns false.
        if (this.isDone()) {
            return false;
        }
        this.cancelled = true;
        // Wakes blocked callers so they see the cancel and throw CancellationException.
        this.waiter.wakeUp(this);
        // Only when interruption is allowed is the request cleared, and then on the handler's
        // thread rather than the caller's.
        if (mayInterruptIfRunning) {
            this.handler.post((Runnable)this);
        }
        return true;
    }

    @Override
    public synchronized boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return this.cancelled || this.resultReady || this.loadFailed;
    }

    @Override
    public R get() throws InterruptedException, ExecutionException {
        try {
            return this.waitForResult(null);
        }
        catch (TimeoutException e) {
            // The untimed wait can still end in TimeoutException if it wakes with no outcome
            // recorded; that case is turned into an AssertionError here.
            throw new AssertionError((Object)e);
        }
    }

    @Override
    public R get(final long timeout, @NonNull final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // A timeout of zero or less skips waiting, so the call returns a recorded result at once
        // or throws TimeoutException.
        return this.waitForResult(unit.toMillis(timeout));
    }

    private synchronized R waitForResult(final Long timeoutMillis) throws ExecutionException, InterruptedException, TimeoutException {
        // The thread check applies only while the outcome is pending; a finished future can be
        // read from any thread.
        if (this.requireBackground && !this.isDone() && !ThreadChecker.isOnBackgroundThread()) {
            throw new IllegalArgumentException("You must call this method on a background thread");
        }
        // An outcome recorded before the call is reported without waiting, checked in the order
        // cancel, failure, result.
        if (this.cancelled) {
            throw new CancellationException();
        }
        if (this.loadFailed) {
            throw new ExecutionException((Throwable)this.exception);
        }
        if (this.resultReady) {
            return this.resource;
        }
        if (timeoutMillis == null) {
            // Waits once with no time limit; wait(0) returns when notified by an outcome or
            // cancel, or spuriously.
            this.waiter.waitFor(this, 0L);
        }
        else if (timeoutMillis > 0L) {
            // Loops because wait can return early, and each pass waits only the time left; with a
            // 500 ms timeout, waking after 200 ms with nothing done waits again for about 300 ms.
            for (long now = System.currentTimeMillis(), deadline = now + timeoutMillis; !this.isDone() && now < deadline; now = System.currentTimeMillis()) {
                this.waiter.waitFor(this, deadline - now);
            }
        }
        // Thread.interrupted also clears the thread's interrupt flag.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        // After waiting, failure is checked before cancel, the reverse of the checks made before
        // waiting.
        if (this.loadFailed) {
            throw new ExecutionException((Throwable)this.exception);
        }
        if (this.cancelled) {
            throw new CancellationException();
        }
        // No result yet means the deadline passed or the untimed wait woke with nothing recorded.
        if (!this.resultReady) {
            throw new TimeoutException();
        }
        return this.resource;
    }

    @Override
    public synchronized boolean onLoadFailed(@Nullable final LoadException e, final Object model, final Je<R> target, final boolean isFirstResource) {
        // Records the failure and its cause, then wakes every waiter so get throws
        // ExecutionException.
        this.loadFailed = true;
        this.exception = e;
        this.waiter.wakeUp(this);
        return false;
    }

    @Override
    public synchronized boolean onResourceReady(final R resource, final Object model, final Je<R> target, final DataSource dataSource, final boolean isFirstResource) {
        // Stores the resource under the lock and wakes waiters, which then return it.
        this.resultReady = true;
        this.resource = resource;
        this.waiter.wakeUp(this);
        return false;
    }

    /**
     * Left empty; the listener callback above is what records the result.
     */
    @Override
    public synchronized void onResourceReady(@NonNull final R resource, @Nullable final Marker<? super R> glideAnimation) {
    }

    /**
     * Answers the size request at once with the fixed width and height, casting the callback to
     * ImageRequest.
     */
    @Override
    public void getSize(@NonNull final SizeCallback cb) {
        ((ImageRequest)cb).onSizeReady(this.width, this.height);
    }

    @Override
    public void removeCallback(@NonNull final SizeCallback cb) {
    }

    @Override
    public void setRequest(@Nullable final Request3 request) {
        this.request = request;
    }

    @Nullable
    @Override
    public Request3 getRequest() {
        return this.request;
    }

    @Override
    public void onLoadCleared(@Nullable final Drawable placeholder) {
    }

    @Override
    public synchronized void onLoadStarted(@Nullable final Drawable placeholder) {
    }

    @Override
    public void onLoadPlaceholder(@Nullable final Drawable placeholder) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    static {
        DEFAULT_WAITER = new Waiter();
    }

    /**
     * Wraps Object.wait and notifyAll on the given object; callers must hold that object's
     * monitor, which RequestFuture's synchronized methods provide.
     */
    @VisibleForTesting
    static class Waiter
    {
        void waitFor(final Object o, final long timeoutMillis) throws InterruptedException {
            o.wait(timeoutMillis);
        }

        void wakeUp(final Object o) {
            o.notifyAll();
        }
    }
}
