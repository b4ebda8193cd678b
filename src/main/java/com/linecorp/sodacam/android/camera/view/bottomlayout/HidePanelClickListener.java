/*
 * Click handler that calls the bottom layout's showMakeupTab with true on every click.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import android.view.View;

/**
 * Click listener that shows the makeup tab.
 */
class HidePanelClickListener implements View.OnClickListener {
    
    final BaseCameraBottomLayout bottomLayout;

    HidePanelClickListener(BaseCameraBottomLayout layout) {
        bottomLayout = layout;
    }

    @Override
    public void onClick(View v) {
        bottomLayout.showMakeupTab(true);
    }
}
