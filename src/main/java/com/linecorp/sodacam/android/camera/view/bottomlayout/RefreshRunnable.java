package com.linecorp.sodacam.android.camera.view.bottomlayout;

/**
 * Runnable that scrolls the bottom layout's list to the selected item.
 */
class RefreshRunnable implements Runnable {
    
    final BaseCameraBottomLayout bottomLayout;

    RefreshRunnable(BaseCameraBottomLayout layout) {
        bottomLayout = layout;
    }

    /**
     * Wraps scrollToSelectedItem so it can be passed wherever a Runnable is expected.
     */
    @Override
    public void run() {
        bottomLayout.scrollToSelectedItem();
    }
}
