package com.linecorp.sodacam.android.utils.concurrent;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The future of no task: there is nothing to cancel or wait for, so it is always done and gives
 * null.
 */
final class IdleFuture implements Future<Object> {

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public Object get() {
        return null;
    }

    @Override
    public Object get(long timeout, TimeUnit unit) {
        return null;
    }
}
