/*
 * Handles a tap on the DSLR button in the confirm screen. It hides the bottom controls and the
 * share sheet, shows the DSLR controller and switches the render view into bokeh mode. A
 * BokehRenderCallback finishes the setup once the renderer reports bokeh mode.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.view.View;

import com.linecorp.sodacam.android.camera.model.AspectRatioType;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.view.CameraRenderView;

import unnamed.AceLogger;

class BokehClickListener implements View.OnClickListener {
    final CameraTakeConfirmLayer layer;
    final CameraModel model;
    final CameraRenderView cameraRenderView;

    BokehClickListener(CameraTakeConfirmLayer layer, CameraModel model, CameraRenderView cameraRenderView) {
        this.layer = layer;
        this.model = model;
        this.cameraRenderView = cameraRenderView;
    }

    @Override
    public void onClick(View view) {
        AceLogger.logShortEvent("confirm", "bottom", "dslr");
        layer.dslrButtonTooltip.setVisibility(View.GONE);
        // The bottom bar is hidden only for a portrait preview under the 9:16 aspect type.
        if (model.getAspectRatio() == AspectRatioType.NINE_TO_SIXTEEN && layer.previewBitmap.getHeight() > layer.previewBitmap.getWidth()) {
            layer.confirmBottomView.setVisibility(View.GONE);
        }
        layer.dslrGroup.setVisibility(View.GONE);
        // A visibility of 0 is View.VISIBLE, so the share sheet is hidden only when it is showing.
        if (layer.bottomShareView.getVisibility() == 0) {
            CameraTakeConfirmLayer.hideShareView(layer);
        }
        layer.dslrController.setVisibility(View.VISIBLE);
        // After a dismiss, the flag is cleared and a progress indicator shows until
        // ShowFocusRunnable hides it. resetPosition is posted so that it runs after the controller
        // has been laid out.
        if (layer.dismissed) {
            layer.dismissed = false;
            layer.progressView.show(true);
            layer.dslrController.post(() -> layer.dslrController.resetPosition());
        } else {
            layer.focusMode = true;
            // A controller that is already confirmed keeps its position, and only an unconfirmed
            // one is reset.
            if (!layer.dslrController.isConfirmed()) {
                layer.dslrController.post(() -> layer.dslrController.resetPosition());
            }
        }
        // The callback is registered before bokeh mode is switched on, so it is in place when
        // bokeh rendering starts.
        cameraRenderView.setBohkeListener(new BokehRenderCallback(this));
        cameraRenderView.setBokehMode(true);
    }
}
