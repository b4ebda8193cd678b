/*
 * Click handler that flips the panel's blur-only flag, shows the button red while the flag is on,
 * and copies the flag into the filter debug parameters.
 */
package com.linecorp.sodacam.android.camera.view;

import android.graphics.Color;
import android.view.View;

import com.linecorp.sodacam.android.filter.engine.oasis.FilterOasisParam;

class BlurConfigClickListener implements View.OnClickListener {

  final DebugPanel panel;

  BlurConfigClickListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onClick(View v) {
    // The flag starts false on the panel, so the first click turns it on.
    panel.blurOnly = !panel.blurOnly;
    panel.blurConfigButton.setBackgroundColor(panel.blurOnly ? Color.RED : Color.TRANSPARENT);
    FilterOasisParam.debug.useOnlyBlur = panel.blurOnly;
  }
}
