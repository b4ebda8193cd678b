/*
 * Glide executor strategy that rethrows any non-null throwable wrapped in a RuntimeException with
 * the original as its cause, and ignores null.
 */
package unnamed;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

class UncaughtThrowableHandler implements GlideExecutor.UncaughtThrowableStrategy {
    UncaughtThrowableHandler() {
    }

    @Override
    public void handle(Throwable e) {
        if (e != null) {
            throw new RuntimeException("Request threw uncaught throwable", e);
        }
    }
}
