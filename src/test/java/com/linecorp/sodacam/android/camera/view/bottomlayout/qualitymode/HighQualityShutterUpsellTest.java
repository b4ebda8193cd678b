package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.purchase.SubscriptionDialogFragment;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.linecorp.sodacam.android.appserver.LocalAppServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppPreferences;
import unnamed.PermissionManager;

/** Quality modes: an unpaid user who picks the high-quality mode and presses the shutter gets the
 *  subscription offer instead of a photo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "com.linecorp.sodacam.android.infra.serverapi.nounlocks")
public class HighQualityShutterUpsellTest {
  /** The start fetches the unlock list; the shipped one gives high quality free saves, so this user's has none (in a
   *  sandbox of its own, since the app's API client keeps the server URL of its first use). */
  private static String apiUrl;

  @BeforeClass
  public static void startAppServerWithNoUnlocks() throws Exception {
    apiUrl = System.getProperty(LocalAppServer.API_URL_PROPERTY);
    LocalAppServer.start(java.nio.file.Files.createTempDirectory("nounlocks").toFile());
  }

  @AfterClass
  public static void restoreAppServer() {
    if (apiUrl == null) System.clearProperty(LocalAppServer.API_URL_PROPERTY);
    else System.setProperty(LocalAppServer.API_URL_PROPERTY, apiUrl);
  }

  @Test
  public void unpaidHighQualityShotOpensTheSubscriptionInstead() {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT; // a phone's two lenses
    ShadowCamera.addCameraInfo(1, front);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    CameraTakeFragment screen = (CameraTakeFragment) camera.getSupportFragmentManager().findFragmentByTag("CAMERA");

    // The quality-mode list's pick of the high-quality entry.
    screen.getQualityModeViewModel().applyQualityMode(QualityMode.HIGH_QUALITY, true);
    try {
      shadowOf(Looper.getMainLooper()).idle();
      camera.findViewById(R.id.take_btn_shoot).performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

      assertNotNull(camera.getSupportFragmentManager().findFragmentByTag(SubscriptionDialogFragment.TAG));
      assertFalse("no photo is taken", screen.getController().isTaking());
    } finally {
      screen.getQualityModeViewModel().resetMode(); // the kept mode would carry over to later tests
    }
  }
}
