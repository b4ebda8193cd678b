/*
 * Seek-bar handler that writes the bokeh strength into the filter debug parameters and shows it on
 * the bokeh button.
 */
package com.linecorp.sodacam.android.camera.view;

import android.widget.SeekBar;

import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;

class BokehSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  final DebugPanel panel;

  BokehSeekBarListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // The panel sets the max to 100, so strength spans 0.00 to 1.00; for example, 50 becomes 0.50
    // and the label reads " B:0.50".
    FilterOasisParam.debug.bokeh = progress / 100.0f;
    panel.bokehButton.setText(String.format(" B:%.2f", FilterOasisParam.debug.bokeh));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
