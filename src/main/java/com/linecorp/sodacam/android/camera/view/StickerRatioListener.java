/*
 * Handles the sticker renderer's aspect-ratio update by notifying the fragment's bottom layout on
 * the main thread.
 */
package com.linecorp.sodacam.android.camera.view;

import com.linecorp.sodacam.android.kuru.sticker.StickerRenderer;
import unnamed.MainThreadPoster;

class StickerRatioListener implements StickerRenderer.Listener {
    final CameraTakeFragment fragment;

    StickerRatioListener(CameraTakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void updatedAspectRatio() {
        MainThreadPoster.postToMainThread(() -> {
            // cameraEnabled is static and shared across fragment instances. Checking and clearing
            // it on the main thread lets onAspectRatioReady run only once until the flag is set
            // true again.
            if (CameraTakeFragment.cameraEnabled) {
                CameraTakeFragment.cameraEnabled = false;
                fragment.bottomLayout.onAspectRatioReady();
            }
        });
    }
}
