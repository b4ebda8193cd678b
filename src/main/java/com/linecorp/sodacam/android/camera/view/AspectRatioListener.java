/*
 * Passes camera aspect-ratio change events to the debug panel, which resizes its layout to the
 * model's current ratio.
 */
package com.linecorp.sodacam.android.camera.view;

import unnamed.EmptyCameraListener;

class AspectRatioListener extends EmptyCameraListener {

  final DebugPanel panel;

  AspectRatioListener(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void onAspectRatioChanged() {
    panel.applyAspectRatio(panel.model.getAspectRatio());
  }
}
