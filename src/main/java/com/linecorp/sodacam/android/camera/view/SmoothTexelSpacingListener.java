/*
 * Seek-bar handler that pushes the bilateral texel spacing into the skin smoothing filter, logs
 * it, and relabels the smooth button.
 */
package com.linecorp.sodacam.android.camera.view;

import android.widget.SeekBar;

import com.linecorp.sodacam.android.filter.engine.oasis.filter.smooth.SkinSmoothFilter;

class SmoothTexelSpacingListener implements SeekBar.OnSeekBarChangeListener {

  final DebugPanel panel;

  SmoothTexelSpacingListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // The panel sets the max to 1000, giving 0.00 to 10.00; for example, 235 becomes 2.35.
    float texelSpacing = progress / 100.0f;
    // The label built by updateSmoothLabel reads this value back, so it has to be pushed first.
    SkinSmoothFilter.bilateralTexelSpacing.onNext(texelSpacing);
    DebugPanel.LOG.debug("bilateralTexelSpacing:" + texelSpacing);
    panel.updateSmoothLabel();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
