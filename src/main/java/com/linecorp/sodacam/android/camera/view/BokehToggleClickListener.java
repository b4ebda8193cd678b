/*
 * Click handler that makes bokeh the active blur mode. It first hides every debug slider and
 * clears every button highlight, then marks bokeh as the only blur mode in the shared filter
 * parameters. It ends by showing just the bokeh slider and turning the bokeh button red. The same
 * reset sequence is repeated in each of the panel's toggle listeners.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Color;
import android.view.View;

import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;

class BokehToggleClickListener implements View.OnClickListener {

  final DebugPanel panel;

  BokehToggleClickListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    // Each widget is null-checked because the panel looks widgets up only when their debug setting
    // group is on, so the sharpen and smooth widgets may be absent even when this blur button
    // exists.
    if (panel.blurPowerSeekBar != null) {
      panel.blurPowerSeekBar.setVisibility(View.GONE);
    }

    if (panel.blurRadiusSeekBar != null) {
      panel.blurRadiusSeekBar.setVisibility(View.GONE);
    }

    if (panel.blurExcludeSeekBar != null) {
      panel.blurExcludeSeekBar.setVisibility(View.GONE);
    }

    if (panel.gaussianSeekBar != null) {
      panel.gaussianSeekBar.setVisibility(View.GONE);
    }

    if (panel.lensSeekBar != null) {
      panel.lensSeekBar.setVisibility(View.GONE);
    }

    if (panel.bokehSeekBar != null) {
      panel.bokehSeekBar.setVisibility(View.GONE);
    }

    if (panel.sharpenSeekBar != null) {
      panel.sharpenSeekBar.setVisibility(View.GONE);
    }

    if (panel.smoothTexelSpacingSeekBar != null) {
      panel.smoothTexelSpacingSeekBar.setVisibility(View.GONE);
    }

    if (panel.smoothDistanceSeekBar != null) {
      panel.smoothDistanceSeekBar.setVisibility(View.GONE);
    }

    if (panel.smoothOpacitySeekBar != null) {
      panel.smoothOpacitySeekBar.setVisibility(View.GONE);
    }

    // Only the three blur-mode flags are cleared here; the sharpen and smooth flags keep their
    // values.
    panel.gaussianEnabled = false;
    panel.lensEnabled = false;
    panel.bokehEnabled = false;

    // After this reset, at most one button can be red once the click finishes.
    if (panel.gaussianButton != null) {
      panel.gaussianButton.setBackgroundColor(Color.TRANSPARENT);
    }

    if (panel.lensButton != null) {
      panel.lensButton.setBackgroundColor(Color.TRANSPARENT);
    }

    if (panel.bokehButton != null) {
      panel.bokehButton.setBackgroundColor(Color.TRANSPARENT);
    }

    if (panel.sharpenButton != null) {
      panel.sharpenButton.setBackgroundColor(Color.TRANSPARENT);
    }

    if (panel.smoothButton != null) {
      panel.smoothButton.setBackgroundColor(Color.TRANSPARENT);
    }

    // bokehEnabled was cleared just above, so this always sets it to true.
    panel.bokehEnabled = !panel.bokehEnabled;
    // Selects bokeh as the single active blur mode in the shared filter parameters.
    FilterOasisParam.debug.useGaussian = false;
    FilterOasisParam.debug.useLens = false;
    FilterOasisParam.debug.useBokeh = true;
    // There is no null check here because the panel attaches this listener only in its blur
    // branch, which also sets bokehSeekBar and bokehButton.
    panel.bokehSeekBar.setVisibility(panel.bokehEnabled ? View.VISIBLE : View.GONE);
    panel.bokehButton.setBackgroundColor(panel.bokehEnabled ? Color.RED : Color.TRANSPARENT);
  }
}
