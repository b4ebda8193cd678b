/*
 * Seek-bar handler that pushes the skin smoothing opacity into the process filter, logs it, and
 * relabels the smooth button.
 */
package com.linecorp.sodacam.android.camera.view;

import android.widget.SeekBar;

import com.linecorp.sodacam.android.filter.engine.oasis.filter.smooth.SkinSmoothProcessFilter;

class SmoothOpacityListener implements SeekBar.OnSeekBarChangeListener {

  final DebugPanel panel;

  SmoothOpacityListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // With the panel's max of 100, opacity spans 0.00 to 1.00; for example, 10 becomes 0.10.
    float distanceNormalize = progress / 100.0f;
    // Setting the opacity first lets updateSmoothLabel read the new value when it builds the " O:"
    // part of the label.
    SkinSmoothProcessFilter.opacity.onNext(distanceNormalize);
    DebugPanel.LOG.debug("opacity:" + distanceNormalize);
    panel.updateSmoothLabel();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
