package com.linecorp.sodacam.android.utils.concurrent;

import java.util.concurrent.ThreadFactory;

/**
 * Every thread gets the name "default". Daemon status and priority come from the creating thread.
 */
final class DefaultThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "default");
    }
}
