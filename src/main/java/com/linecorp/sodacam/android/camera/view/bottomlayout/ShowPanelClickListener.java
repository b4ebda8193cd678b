/*
 * Click handler that calls showPanel with true on the bottom layout for every click it receives.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.view.View;

/**
 * Click listener that shows the panel.
 */
class ShowPanelClickListener implements View.OnClickListener {
    
    final BaseCameraBottomLayout bottomLayout;

    ShowPanelClickListener(BaseCameraBottomLayout layout) {
        bottomLayout = layout;
    }

    @Override
    public void onClick(View v) {
        bottomLayout.showPanel(true);
    }
}
