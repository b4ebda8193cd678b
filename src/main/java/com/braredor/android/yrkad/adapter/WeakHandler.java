/*
 * Handler that dispatches messages to a weakly held callback, so queued messages don't keep the
 * callback alive; once the callback has been collected, messages are logged and dropped.
 */
package com.braredor.android.yrkad.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.braredor.android.yrkad.utils.KLog;

import java.lang.ref.WeakReference;

public final class WeakHandler extends Handler {

    public final WeakReference<MessageCallback> listenerRef;

    public interface MessageCallback {
        void handleMsg(Message message);
    }

    /**
     * Uses the calling thread's Looper, so it must be built on a thread that has one.
     */
    public WeakHandler(MessageCallback callback) {
        listenerRef = new WeakReference<>(callback);
    }

    public WeakHandler(Looper looper, MessageCallback callback) {
        super(looper);
        listenerRef = new WeakReference<>(callback);
    }

    @Override
    public final void handleMessage(Message message) {
        MessageCallback listener = listenerRef.get();
        KLog.e("======handleMessage,handler:" + listener);
        if (listener != null && message != null) {
            listener.handleMsg(message);
        }
    }
}
