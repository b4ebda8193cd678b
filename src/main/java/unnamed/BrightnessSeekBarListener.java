/*
 * Turns brightness seek bar gestures into exposure changes on the controller. Each progress change
 * recomputes the shared exposure value and pushes it to the exposure controller. Starting a drag
 * shows the brightness control with the handle selected, and stopping one hides it and posts a
 * delayed task.
 */
package unnamed;

import android.widget.TextView;

import com.linecorp.sodacam.android.camera.widget.CustomSeekBar;
import com.linecorp.sodacam.android.utils.DelayedEventBus;

class BrightnessSeekBarListener implements CustomSeekBar.OnSeekBarChangeListener {

    final CameraOverlayController controller;

    BrightnessSeekBarListener(CameraOverlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean byUser) {
        // Progress maps to exposure as (20 - progress) / 10, so progress 0 gives 2.0, 20 gives 0.0
        // and 30 gives -1.0; a higher progress stores a lower value.
        controller.exposure = (float) (20 - progress) / 10;
        controller.exposureController.setExposure(controller.exposure);
        controller.brightnessSeekBar.enableHighlightColor(false);
    }

    @Override
    public void onStopTracking(CustomSeekBar seekBar) {

        // While the model flag is false, a stop is used only to set the flag, so the handle, the
        // control and the delayed post are left alone for that one stop.
        if (!controller.model.brightSeekbarTracking) {
            controller.model.brightSeekbarTracking = true;
            return;
        }

        controller.brightnessSeekBar.setHandleSelected(false);

        controller.showBrightnessControl(false);

        DelayedEventBus.post(new BrightnessStopTrackingTask(this));

    }

    @Override
    public void onStartTracking(CustomSeekBar seekBar) {

        controller.showBrightnessControl(true);

        controller.brightnessSeekBar.setHandleSelected(true);
    }

    @Override
    public void onPopupCreated(CustomSeekBar seekBar, TextView popup) {
        // Shows the stored exposure after flipSign, formatted with one decimal place in the
        // default locale.
        popup.setText(String.format("%.1f", controller.flipSign(controller.exposure)));
    }
}
