/*
 * Defines a background command that reports its boolean outcome and any exception it hit.
 */
package com.linecorp.sodacam.android.utils.concurrent;

public interface AsyncCommand {
    boolean executeExceptionSafely() throws Exception, Error;
    void onResult(boolean result, Exception exception);
}
