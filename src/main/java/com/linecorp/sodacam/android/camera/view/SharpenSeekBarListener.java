/*
 * Seek-bar handler that sets the global sharpen ratio, triggers a debug info refresh, and shows
 * the ratio on the sharpen button.
 */
package com.linecorp.sodacam.android.camera.view;

import android.widget.SeekBar;

import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;

class SharpenSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  final DebugPanel panel;

  SharpenSeekBarListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // The panel sets the max to 200, so the ratio spans 0.00 to 2.00; for example, 120 becomes
    // 1.20 and the label reads " S:1.20".
    FilterOasisParam.SHARPEN_RATIO = progress / 100.0f;
    // Refreshes right away instead of waiting for the one-second debug info cycle.
    panel.refreshDebugInfo();
    panel.sharpenButton.setText(String.format(" S:%.2f", FilterOasisParam.SHARPEN_RATIO));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
