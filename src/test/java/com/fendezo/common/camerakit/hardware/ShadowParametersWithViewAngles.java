package com.fendezo.common.camerakit.hardware;

import android.hardware.Camera;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Robolectric's camera parameters plus the lens view angles, which its defaults leave out (a real camera reports them). */
@Implements(Camera.Parameters.class)
public class ShadowParametersWithViewAngles extends ShadowCamera.ShadowParameters {
  @Implementation
  protected float getHorizontalViewAngle() {
    return 60f;
  }

  @Implementation
  protected float getVerticalViewAngle() {
    return 45f;
  }
}
