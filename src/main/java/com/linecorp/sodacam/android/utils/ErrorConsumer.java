/*
 * Takes a Throwable and discards it; an argument that is not a Throwable makes the cast throw
 * ClassCastException.
 */
package com.linecorp.sodacam.android.utils;

import unnamed.ThrowingConsumer;

final class ErrorConsumer<T> implements ThrowingConsumer {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer<>();

    @Override
    public void accept(Object t) {
        Throwable th = (Throwable) t;
    }
}
