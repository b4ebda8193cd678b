package com.linecorp.sodacam.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.ad.Ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AdManager;

import unnamed.AppPreferences;
import unnamed.PermissionManager;

/**
 * The ad SDKs' start: once the camera permission is granted on the camera screen, Five's init is
 * started and GFP's init completes (the stand-in serves no ad but starts), which the camera popup's GFP request and
 * the finish splash wait for; the finish splash is then asked for, ends in no ad, and back still closes the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class)
public class CameraAdStartTest {
  private static CameraActivity grantCamera() {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    ShadowCamera.addCameraInfo(1, front);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
    shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[] {PackageManager.PERMISSION_GRANTED});
    shadowOf(Looper.getMainLooper()).idle();
    return camera;
  }

  @Test
  public void grantingTheCameraStartsTheAdSdks() {
    // Neither SDK started yet, as in a new process (an earlier test's grant in this sandbox started them).
    Ad.Companion.getFlavor().fiveAdInitSubject().onNext(false);
    Ad.Companion.getFlavor().gfpInitSubject().onNext(false);
    grantCamera();

    assertEquals(Boolean.TRUE, Ad.Companion.getFlavor().fiveAdInitSubject().getValue());
    assertEquals("the GFP init completes", Boolean.TRUE, Ad.Companion.getFlavor().gfpInitSubject().getValue());
  }

  @Test
  public void theFinishSplashIsAskedForAfterTheGrantAndEndsInNoAd() throws InterruptedException {
    CameraActivity camera = grantCamera();
    for (Deadline wait = Deadline.start(); wait.running() && ReflectionHelpers.getField(AdManager.getController(), "finishSplashAd") == null; ) {
      Thread.sleep(50); // the finish splash waits for the camera to open on its own thread
      shadowOf(Looper.getMainLooper()).idle();
    }

    assertNotNull("the finish splash was asked for", ReflectionHelpers.getField(AdManager.getController(), "finishSplashAd"));
    assertFalse("no ad came", AdManager.getController().isReady());
    camera.onBackPressed(); // the back-press alert
    shadowOf(Looper.getMainLooper()).idle();
    camera.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(camera.isFinishing());
    assertNull(camera.getSupportFragmentManager().findFragmentByTag("FinishSplashFragment"));
  }
}
