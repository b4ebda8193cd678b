/*
 * Refreshes the panel's debug info and reposts the panel's stored runnable on the info view after
 * 1000 ms, so the refresh repeats once a second.
 */
package com.linecorp.sodacam.android.camera.view;

import com.linecorp.sodacam.android.utils.concurrent.CheckedRunnable;

class DebugInfoUpdater extends CheckedRunnable {

  final DebugPanel panel;

  DebugInfoUpdater(DebugPanel panel) {
    this.panel = panel;
  }

  @Override
  public void runTask() throws Exception {
    panel.refreshDebugInfo();
    panel.info.postDelayed(panel.debugInfoRunnable, 1000);
  }
}
