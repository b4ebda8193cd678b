package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.newui.listener.SdkInitListener;

/**
 * Hands an SDK init result to the listener when run; the initializers post it to the main thread.
 */
final class InitResultTask implements Runnable {
    private final SdkInitListener listener;
    private final boolean success;
    private final String message;

    InitResultTask(SdkInitListener listener, boolean success, String message) {
        this.listener = listener;
        this.success = success;
        this.message = message;
    }

    /**
     * A null error means the init succeeded; otherwise the error is the message of the failure.
     */
    InitResultTask(SdkInitListener listener, String initError) {
        this(listener, initError == null, initError);
    }

    @Override
    public void run() {
        listener.onInitResult(success, message);
    }
}
