package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import com.braredor.android.yrkad.newui.listener.AppActiveListener;

/**
 * Registered with YrkAdSDK (through a weak reference) while a controller loads, and passes the
 * app's foreground changes on to it: first to its channel loaders, then to the controller itself.
 */
public final class AppActiveCallback implements AppActiveListener {

    public final BaseAdController controller;

    public AppActiveCallback(BaseAdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onActiveChange(boolean isActive) {
        controller.onPageActive(isActive);
        controller.onPageActiveChanged(isActive);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Nothing to do here: the controller checks isPageDestroyed on its owner activity before
        // it shows a channel.
    }
}
