/*
 * Runs runTask and logs anything it throws, Errors included, as a warning under the fixed tag
 * instead of letting it escape run.
 */
package com.linecorp.sodacam.android.utils.concurrent;

import unnamed.TaggedLogger;

public abstract class LoggedTask implements Runnable {

    static {
        new EmptyTask();
    }

    @Override
    public void run() {
        try {
            runTask();
        } catch (Throwable t) {
            LOG.warn(t);
        }
    }

    private static final TaggedLogger LOG = new TaggedLogger("LCVideo");

    protected abstract void runTask() throws Exception;
}
