package com.linecorp.sodacam.android.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.linecorp.sodacam.android.ad.Ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;

import unnamed.AppPreferences;
import unnamed.PermissionManager;

/**
 * The ad SDKs' start (jobs 79 and 76): once the camera permission is granted on the camera screen, Five's init is
 * started and GFP's init is asked; the GFP stand-in reaches no ad service and answers so, which is what the camera
 * popup's GFP request then goes by (its no-ad way).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class)
public class CameraAdStartTest {
  @Test
  public void grantingTheCameraStartsTheAdSdks() {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
    shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(Boolean.TRUE, Ad.Companion.getFlavor().fiveAdInitSubject().getValue());
    assertEquals("the GFP stand-in answers that it reaches no ad service", Boolean.FALSE,
        Ad.Companion.getFlavor().gfpInitSubject().getValue());
  }
}
