/*
 * Seek-bar handler that pushes the bilateral distance normalize value into the skin smoothing
 * filter, logs it, and relabels the smooth button.
 */
package com.linecorp.sodacam.android.camera.view;

import android.widget.SeekBar;

import com.linecorp.sodacam.android.filter.engine.oasis.filter.smooth.SkinSmoothFilter;

class SmoothDistanceNormalizeListener implements SeekBar.OnSeekBarChangeListener {

  final DebugPanel panel;

  SmoothDistanceNormalizeListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // The panel sets the max to 1000, so the value spans 0.00 to 10.00; for example, 444 becomes
    // 4.44.
    float distanceNormalize = progress / 100.0f;
    // The value must be pushed before updateSmoothLabel runs, because the label reads it back from
    // this same parameter.
    SkinSmoothFilter.bilateralDistanceNormalize.onNext(distanceNormalize);
    DebugPanel.LOG.debug("bilateralDistanceNormalize:" + distanceNormalize);
    panel.updateSmoothLabel();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
