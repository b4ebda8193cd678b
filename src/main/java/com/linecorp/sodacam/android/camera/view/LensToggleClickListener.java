/*
 * Click handler that makes lens the active blur mode. It hides every existing debug slider, resets
 * every button highlight and the three blur-mode flags, and then sets lens as the only blur mode
 * in the shared filter parameters. It finishes by showing the lens slider and turning the lens
 * button red.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Color;
import android.view.View;

import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;

class LensToggleClickListener implements View.OnClickListener {

  final DebugPanel panel;

  LensToggleClickListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    // Each widget is null-checked because the panel only creates the sharpen and smooth widgets
    // when the sharpen setting is on.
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

    // Clearing the flags first is what makes the negation below always yield true.
    panel.gaussianEnabled = false;
    panel.lensEnabled = false;
    panel.bokehEnabled = false;

    // Resetting every highlight leaves the lens button as the only one that can be red after this
    // click.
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

    // Because lensEnabled was cleared above, it always ends up true here.
    panel.lensEnabled = !panel.lensEnabled;
    // Marks lens as the single active blur mode; gaussian and bokeh are switched off.
    FilterOasisParam.debug.useGaussian = false;
    FilterOasisParam.debug.useLens = true;
    FilterOasisParam.debug.useBokeh = false;
    // These widgets are not null-checked, because this listener is attached only where the blur
    // branch assigned them.
    panel.lensSeekBar.setVisibility(panel.lensEnabled ? View.VISIBLE : View.GONE);
    panel.lensButton.setBackgroundColor(panel.lensEnabled ? Color.RED : Color.TRANSPARENT);
  }
}
