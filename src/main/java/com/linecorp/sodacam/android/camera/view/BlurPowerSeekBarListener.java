/*
 * Seek-bar handler that sets the gallery blur power from the slider position and rewrites the blur
 * config button's label to match.
 */
package com.linecorp.sodacam.android.camera.view;

import android.widget.SeekBar;

import com.linecorp.sodacam.android.camera.model.DebugModel;
import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;

class BlurPowerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  final DebugPanel panel;

  BlurPowerSeekBarListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // The panel sets this slider's max to 200, so power spans 0.00 to 2.00; for example, 150
    // becomes 1.50.
    FilterOasisParam.galleryBlurEffectModel.power = progress / 100.0f;
    // The label is rebuilt in the same three-value format the radius and exclude listeners use.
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
