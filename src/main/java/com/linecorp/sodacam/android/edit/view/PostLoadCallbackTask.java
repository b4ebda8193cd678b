/*
 * Runs as the task BitmapLoadTask posts to the view's handler, calling onLoaded only when a load
 * callback was given; with a null callback it does nothing.
 */
package com.linecorp.sodacam.android.edit.view;

import com.linecorp.kuru.utils.KuruLogging;

class PostLoadCallbackTask implements Runnable {

    final BitmapLoadTask bitmapLoadTask;

    PostLoadCallbackTask(BitmapLoadTask bitmapLoadTask) {
        this.bitmapLoadTask = bitmapLoadTask;
    }

    @Override
    public void run() {
        if (bitmapLoadTask.loadCallback != null) {
            KuruLogging.K_LOG.warn("=== GLWrapper.asyncLoadBitmap4 ===");
            bitmapLoadTask.loadCallback.onLoaded();
        }
    }
}
