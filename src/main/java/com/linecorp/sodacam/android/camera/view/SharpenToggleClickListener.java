/*
 * Click handler that toggles the sharpen slider. It hides all existing debug sliders and clears
 * all button highlights and blur-mode flags, then flips the sharpen flag and shows the slider and
 * a red button only when the flag is now on. Unlike the blur toggles, it changes no filter
 * parameters.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Color;
import android.view.View;

class SharpenToggleClickListener implements View.OnClickListener {

  final DebugPanel panel;

  SharpenToggleClickListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    // The blur widgets are null unless the blur setting is on, so each one is checked before it is
    // hidden.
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

    // sharpenEnabled is not among the flags cleared here, so the flip below depends on its
    // previous value.
    panel.gaussianEnabled = false;
    panel.lensEnabled = false;
    panel.bokehEnabled = false;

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

    // The flag alternates on each sharpen click; other toggles hide the slider without changing
    // it.
    panel.sharpenEnabled = !panel.sharpenEnabled;
    // No null check is needed, because this listener is attached only in the sharpen branch, which
    // assigns sharpenSeekBar and sharpenButton.
    panel.sharpenSeekBar.setVisibility(panel.sharpenEnabled ? View.VISIBLE : View.GONE);
    panel.sharpenButton.setBackgroundColor(panel.sharpenEnabled ? Color.RED : Color.TRANSPARENT);
  }
}
