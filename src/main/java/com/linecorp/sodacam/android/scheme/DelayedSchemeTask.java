/*
 * Runnable that keeps every argument of one scheme dispatch, so that SchemeDispatcher can post it
 * to a Handler and later pass the same values to runScheme.
 */
package com.linecorp.sodacam.android.scheme;

import android.content.Context;
import android.net.Uri;

/**
 * Delayed scheme handler.
 */
class DelayedSchemeTask implements Runnable {
    final SchemeDispatcher dispatcher;
    final Context context;
    final Uri uri;
    final SchemeHandler2 schemeHandler;
    /**
     * SchemeDispatcher.process builds this task only when newTask is true, and runScheme then adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    final boolean newTask;
    final boolean forceLoadDb;

    DelayedSchemeTask(SchemeDispatcher dispatcher, Context context, Uri uri, SchemeHandler2 schemeHandler, boolean newTask, boolean needToForceLoadDb) {
        this.dispatcher = dispatcher;
        this.context = context;
        this.uri = uri;
        this.schemeHandler = schemeHandler;
        this.newTask = newTask;
        this.forceLoadDb = needToForceLoadDb;
    }

    @Override
    public void run() {
        dispatcher.runScheme(context, uri, schemeHandler, newTask, forceLoadDb);
    }
}
