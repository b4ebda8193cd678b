/*
 * One-count latch used as an Rx error consumer and completion action: either callback opens it,
 * and setError stores the error before counting down, so a thread woken from await can read it.
 */
package unnamed;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import java.util.concurrent.CountDownLatch;

public final class ErrorLatch extends CountDownLatch implements Consumer, Action {
    public Throwable error;

    public ErrorLatch() {
        super(1);
    }

    @Override
    public void accept(Object object) {
        this.setError(((Throwable)object));
    }

    @Override
    public void run() {
        this.countDown();
    }

    public void setError(Throwable error) {
        this.error = error;
        this.countDown();
    }
}
