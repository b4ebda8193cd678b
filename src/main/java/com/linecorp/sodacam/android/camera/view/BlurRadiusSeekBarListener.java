/*
 * Seek-bar handler that sets the gallery blur circle radius from the slider position and rewrites
 * the blur config button's label to match.
 */
package com.linecorp.sodacam.android.camera.view;

import android.widget.SeekBar;

import com.linecorp.sodacam.android.camera.model.DebugModel;
import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;

class BlurRadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  final DebugPanel panel;

  BlurRadiusSeekBarListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // With a max of 100, progress maps to 0.00 to 1.00; for example, 50 becomes 0.50.
    FilterOasisParam.galleryBlurEffectModel.circleRadius = progress / 100.0f;
    // The label is shared with the power and exclude listeners, so all three values are refreshed
    // together.
    panel.blurConfigButton.setText(String.format(" blur:%.2f,%.2f,%.2f", DebugModel.blurPower,
        FilterOasisParam.galleryBlurEffectModel.circleRadius,
        FilterOasisParam.galleryBlurEffectModel.circleExcludeBlurSize));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
