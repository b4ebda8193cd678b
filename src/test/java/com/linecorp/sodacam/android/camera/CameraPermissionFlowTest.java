package com.linecorp.sodacam.android.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.fendezo.common.camerakit.hardware.HardwareCamera;
import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.renderer.CameraRenderer;
import com.linecorp.sodacam.android.utils.CustomAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;
import unnamed.PermissionManager;

/**
 * Terms and permissions: on the first start, agreeing to the terms on the camera screen asks for the camera
 * permission; a grant goes on to the notification permission, a denial shows the app's own dialog that leads to the
 * app's settings. A user who agreed before is asked at the start, and the grant opens the camera; so does the first
 * start's grant, whether or not the system dialog paused the screen before it.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, as in a new process: a camera screen paused in an earlier test of the shared sandbox records its
// lens for the reopen (BurstShotTracker, process-wide), and a first start's grant then reopens that lens instead of the
// default camera that a new process opens
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "sandbox.camerapermissionflowtest",
    qualifiers = "w360dp-h640dp-xxhdpi")
public class CameraPermissionFlowTest {
  private ActivityController<CameraActivity> launched;

  private CameraActivity start(boolean agreedBefore) {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT; // a phone's two lenses
    ShadowCamera.addCameraInfo(1, front);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(agreedBefore);
    launched = Robolectric.buildActivity(CameraActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return launched.get();
  }

  private CameraActivity agreeOnFirstStart() {
    CameraActivity camera = start(false);
    WindowTouch.tap(camera, camera.findViewById(R.id.take_agreement_ok_btn));
    return camera;
  }

  private PermissionsRequest answerCamera(CameraActivity camera, int result) {
    PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
    assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
    if (result == PackageManager.PERMISSION_GRANTED) {
      shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }
    camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {result});
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(camera).getLastRequestedPermission();
  }

  private CustomAlertDialog shownDialog(CameraActivity camera, int text) {
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog instanceof CustomAlertDialog && dialog.isShowing() && camera.getString(text)
          .equals(((TextView) dialog.findViewById(com.facebook.R.id.content)).getText().toString())) {
        return (CustomAlertDialog) dialog;
      }
    }
    return null;
  }

  @Test
  public void theFirstGrantOpensTheCameraAndGoesOnToTheNotificationPermission() throws InterruptedException {
    List<Throwable> thrown = new ArrayList<>(); // an Rx error with no handler, which a phone crashes on
    Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
    Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> thrown.add(error));
    try {
      for (boolean paused : new boolean[] {false, true}) { // unpaused first: the pause records the lens process-wide
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = agreeOnFirstStart();
        if (paused) { // as the system's permission dialog does on a phone
          try {
            launched.pause();
          } catch (NullPointerException noGlSurface) { // last in the screen's onPause: the host has no GL surface
            assertEquals(CameraRenderer.class.getName(), noGlSurface.getStackTrace()[0].getClassName());
          }
        }
        PermissionsRequest next = answerCamera(camera, PackageManager.PERMISSION_GRANTED);
        if (paused) {
          launched.resume();
        }
        for (Deadline wait = Deadline.start(); wait.running() && cameraStatus(camera) != HardwareCamera.CameraStatus.OPENED; ) {
          Thread.sleep(100); // the device opens on the camera's own thread
          shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the open request's check

        assertTrue(PermissionManager.cameraGrantedSubject.getValue());
        assertEquals("paused " + paused, HardwareCamera.CameraStatus.OPENED, cameraStatus(camera));
        assertEquals(null, shownDialog(camera, R.string.common_alert_notusecamera));
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, next.requestedPermissions);
        assertEquals(null, shownDialog(camera, R.string.common_alert_enablecamera));
      }
      assertEquals(new ArrayList<Throwable>(), thrown);
    } finally {
      Thread.currentThread().setUncaughtExceptionHandler(before);
    }
  }

  @Test
  public void denialShowsTheAppsDialogThatOpensTheSettings() {
    CameraActivity camera = agreeOnFirstStart();
    PermissionsRequest next = answerCamera(camera, PackageManager.PERMISSION_DENIED);

    assertEquals("nothing more is asked", Manifest.permission.CAMERA, next.requestedPermissions[0]);
    CustomAlertDialog dialog = shownDialog(camera, R.string.common_alert_enablecamera);
    dialog.findViewById(R.id.button_positive).performClick();
    Intent settings = shadowOf(camera).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals("package:" + camera.getPackageName(), settings.getData().toString());
    assertFalse(dialog.isShowing());
  }

  @Test
  public void aReturningUsersGrantOpensTheCamera() throws InterruptedException {
    CameraActivity camera = start(true);
    HardwareCamera.CameraStatus before = cameraStatus(camera);
    answerCamera(camera, PackageManager.PERMISSION_GRANTED);

    assertEquals(HardwareCamera.CameraStatus.CLOSED, before);
    for (Deadline wait = Deadline.start(); wait.running() && cameraStatus(camera) != HardwareCamera.CameraStatus.OPENED; ) {
      Thread.sleep(100); // the device opens on the camera's own thread
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(HardwareCamera.CameraStatus.OPENED, cameraStatus(camera));
  }

  private HardwareCamera.CameraStatus cameraStatus(CameraActivity camera) {
    CameraTakeFragment screen = (CameraTakeFragment) camera.getSupportFragmentManager().findFragmentByTag("CAMERA");
    return screen.getController().getCameraController().getState().getStatus();
  }
}
