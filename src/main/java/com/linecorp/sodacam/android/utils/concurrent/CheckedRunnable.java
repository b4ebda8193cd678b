/*
 * Lets subclasses throw checked exceptions from runTask; run prints the stack trace of any
 * Exception instead of passing it on, while Errors still propagate.
 */
package com.linecorp.sodacam.android.utils.concurrent;

public abstract class CheckedRunnable implements Runnable {

    @Override
    public void run() {
        try {
            runTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void runTask() throws Exception;
}
