/*
 * Switches the render view into bokeh mode whenever the DSLR controller reports that it is shown.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import com.linecorp.sodacam.android.camera.view.CameraRenderView;
import com.linecorp.sodacam.android.edit.view.DSLR.DSLRControllerView;

class DslrModeListener implements DSLRControllerView.DSLRModeListener {
    final CameraRenderView cameraRenderView;

    DslrModeListener(CameraTakeConfirmLayer layer, CameraRenderView cameraRenderView) {
        this.cameraRenderView = cameraRenderView;
    }

    @Override
    public void onShow() {
        cameraRenderView.setBokehMode(true);
    }
}
