/*
 * Click handler that toggles the three skin smoothing sliders as a group. It hides every existing
 * debug slider and clears all button highlights and blur-mode flags, then flips the smooth flag.
 * The three sliders are shown, and the button turned red, only when the flag is now on. No filter
 * parameters are changed here.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Color;
import android.view.View;

class SmoothToggleClickListener implements View.OnClickListener {

  final DebugPanel panel;

  SmoothToggleClickListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    // The blur widgets are null when the blur setting is off, so each one is checked before it is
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

    // smoothEnabled is left out of this reset, so the flip below really alternates between clicks.
    panel.gaussianEnabled = false;
    panel.lensEnabled = false;
    panel.bokehEnabled = false;

    // All highlights are reset, so at most the smooth button is red after the click.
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

    panel.smoothEnabled = !panel.smoothEnabled;
    // The three sliders share one flag and are shown or hidden together. They need no null check,
    // because this listener is attached only in the sharpen branch, which creates them along with
    // smoothButton.
    panel.smoothTexelSpacingSeekBar.setVisibility(panel.smoothEnabled ? View.VISIBLE : View.GONE);
    panel.smoothDistanceSeekBar.setVisibility(panel.smoothEnabled ? View.VISIBLE : View.GONE);
    panel.smoothOpacitySeekBar.setVisibility(panel.smoothEnabled ? View.VISIBLE : View.GONE);
    panel.smoothButton.setBackgroundColor(panel.smoothEnabled ? Color.RED : Color.TRANSPARENT);
  }
}
