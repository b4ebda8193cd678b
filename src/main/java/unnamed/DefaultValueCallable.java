/*
 * Callable whose call returns the constant Mq.a.DEFAULT every time.
 */
package unnamed;

import java.util.concurrent.Callable;

final class DefaultValueCallable implements Callable {
    DefaultValueCallable() {
    }

    @Override
    public Object call() throws Exception {
        return Mq.a.DEFAULT;
    }
}
