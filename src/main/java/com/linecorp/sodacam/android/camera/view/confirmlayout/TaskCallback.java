/*
 * Receives the controller's picture result and posts CompleteRunnable or ErrorRunnable to the main
 * looper, so the layer's views are touched only on the main thread.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.os.Handler;
import android.os.Looper;

import unnamed.CameraTakeController;

class TaskCallback implements CameraTakeController.PictureCallback {
    final CameraTakeConfirmLayer layer;

    TaskCallback(CameraTakeConfirmLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onSuccess() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new CompleteRunnable(this));
    }

    @Override
    public void onError() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ErrorRunnable(this));
    }
}
