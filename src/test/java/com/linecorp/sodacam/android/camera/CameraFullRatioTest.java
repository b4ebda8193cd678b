/*
 * Stores FULL in the process-wide CameraPrefs singleton, runs CameraActivity through Robolectric's
 * setup lifecycle, then reads the same setting back.
 */
package com.linecorp.sodacam.android.camera;

import static org.junit.Assert.assertEquals;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.linecorp.sodacam.android.camera.model.AspectRatioType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.CameraPrefs;

/** A saved full-screen ratio comes back at the camera's start on a screen taller than 16:9 (here 9:20). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, qualifiers = "w360dp-h800dp")
public class CameraFullRatioTest {
  @Test
  public void savedFullRatioComesBackOnATallScreen() {
    CameraPrefs.getInstance().setAspectRatio(AspectRatioType.FULL);
    // setup() drives create, start and resume, so any change the start makes to the saved ratio
    // has already happened when the next line reads it.
    Robolectric.buildActivity(CameraActivity.class).setup();
    assertEquals(AspectRatioType.FULL, CameraPrefs.getInstance().getAspectRatio());
  }
}
