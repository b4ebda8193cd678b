package com.braredor.android.yrkad.adapter;

import com.naver.gfpsdk.GfpSdk;
import com.braredor.android.yrkad.newui.listener.SdkInitListener;
import com.braredor.android.yrkad.utils.TaskManager;

/**
 * Receives the result of GfpSdk.initialize and posts it to the Yrk init listener on the main thread.
 */
final class GfpInitListener implements GfpSdk.InitializationCallback {
    private final SdkInitListener listener;

    GfpInitListener(SdkInitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInitializationComplete(GfpSdk.InitializationResult initializationResult) {
        TaskManager.runOnMain(new InitResultTask(listener, initializationResult.getSuccess(),
                initializationResult.getMessage()));
    }
}
