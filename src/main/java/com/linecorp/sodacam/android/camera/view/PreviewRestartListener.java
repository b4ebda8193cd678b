/*
 * When a previewed video is dismissed from the confirm layer, restarts the camera preview that
 * onVideoReady stopped.
 */
package com.linecorp.sodacam.android.camera.view;

import com.linecorp.sodacam.android.camera.view.confirmlayout.CameraTakeConfirmLayer.ConfirmListener;

class PreviewRestartListener implements ConfirmListener {
    final CameraTakeFragment fragment;

    PreviewRestartListener(CameraTakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoDismissed() {
        fragment.getController().startPreview();
    }
}
