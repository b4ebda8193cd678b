package com.linecorp.sodacam.android.edit;

import android.os.Handler;
import android.os.Message;

import unnamed.AceLogger;

/**
 * Dismisses progress dialog and logs on edit timeout.
 */
class TimeoutHandler extends Handler {

    /** Progress dialog. */
    final ProgressDig progressDig;
    /** Whether this is DSLR edit. */
    final boolean isDslr;

    /**
     * Creates the timeout handler.
     *
     * @param progressDig progress dialog
     * @param isDslr whether DSLR edit
     */
    TimeoutHandler(ProgressDig progressDig, boolean isDslr) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be built on a
        // thread that has one.
        super();
        this.progressDig = progressDig;
        this.isDslr = isDslr;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 100 is handled, and any other what value is ignored. The log label depends
        // on isDslr.
        switch (msg.what) {
            // timeout message
            case 100:
                progressDig.dismissProgress();
                if (isDslr) AceLogger.logShortEvent("error", "timeout", "dslr");
                else AceLogger.logShortEvent("error", "timeout", "edit");
                break;
        }
    }
}
