/*
 * Seek-bar handler that writes the gaussian blur amount into the filter debug parameters and shows
 * it on the gaussian button.
 */
package com.linecorp.sodacam.android.camera.view;

import android.widget.SeekBar;

import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;

class GaussianSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  final DebugPanel panel;

  GaussianSeekBarListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // With the panel's max of 100, the amount spans 0.00 to 1.00; for example, 50 becomes 0.50 and
    // the label reads " G:0.50".
    FilterOasisParam.debug.gaussianBlur = progress / 100.0f;
    panel.gaussianButton.setText(String.format(" G:%.2f", FilterOasisParam.debug.gaussianBlur));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
