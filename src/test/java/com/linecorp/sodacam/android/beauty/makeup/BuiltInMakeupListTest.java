package com.linecorp.sodacam.android.beauty.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import com.fendezo.common.beauty.domain.model.BeautyContainer;
import com.fendezo.common.beauty.domain.model.Content;
import com.fendezo.common.beauty.domain.model.Makeup;
import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraActivity;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import unnamed.AppPreferences;
import unnamed.PermissionManager;

/**
 * Live makeup: when the server's makeup list is empty (here an app server with no data), the camera's
 * makeup panel gets the built-in list that ships in the assets (makeup/makeup_builtin.json), each content read from
 * its bundled folder. The app server is started before the Application, which points the content managers at it; the
 * test runs in a sandbox of its own, since the app's API client keeps the server URL of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "com.linecorp.sodacam.android.infra.serverapi.builtinmakeup")
public class BuiltInMakeupListTest {
  private static String apiUrl;

  @BeforeClass
  public static void startEmptyAppServer() throws Exception {
    apiUrl = System.getProperty(LocalAppServer.API_URL_PROPERTY);
    LocalAppServer.start(Files.createTempDirectory("emptyappserver").toFile());
  }

  @AfterClass
  public static void restoreAppServer() {
    // Later tests of this JVM are pointed at the server they had before.
    if (apiUrl == null) System.clearProperty(LocalAppServer.API_URL_PROPERTY);
    else System.setProperty(LocalAppServer.API_URL_PROPERTY, apiUrl);
  }

  @Test
  public void theCameraGetsTheBuiltInMakeupList() throws InterruptedException {
    synchronized (BeautyContainer.Companion.getGlobalMakeupList()) {
      BeautyContainer.Companion.getGlobalMakeupList().clear();
    }
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    Robolectric.buildActivity(CameraActivity.class).setup();
    for (Deadline wait = Deadline.start(); wait.running() && makeups().isEmpty(); ) {
      Thread.sleep(50); // the list loads on an io thread once the device level is known
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    Makeup blush = makeups().get(0);
    assertEquals("blush", blush.getKeyName());
    Content rose = blush.getContents().get(1); // after the "none" entry
    assertEquals(9001L, rose.getId());
    assertTrue(rose.getResourcePath(), rose.getResourcePath().startsWith("asset://makeup/9001_1/blush_9001/"));
  }

  private static List<Makeup> makeups() {
    synchronized (BeautyContainer.Companion.getGlobalMakeupList()) {
      return new ArrayList<>(BeautyContainer.Companion.getGlobalMakeupList());
    }
  }
}
