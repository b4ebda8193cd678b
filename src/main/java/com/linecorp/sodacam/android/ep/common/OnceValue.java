/*
 * Holds a value together with a one-shot consumed flag.
 */
package com.linecorp.sodacam.android.ep.common;

import java.util.concurrent.atomic.AtomicBoolean;

final class OnceValue<T> {

    private final T value;
    private final AtomicBoolean consumed;

    public OnceValue(T value) {
        this.value = value;
        this.consumed = new AtomicBoolean(false);
    }

    public final T getValue() {
        return this.value;
    }

    /**
     * Only the first caller, on any thread, gets false, because getAndSet sets the flag to true
     * and returns the old value in one atomic step.
     */
    public final boolean testAndSetConsumed() {
        return this.consumed.getAndSet(true);
    }
}
