package com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.fendezo.workbag.devicelevel.DeviceLevel;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.database.SensetimeDB;
import com.linecorp.sodacam.android.scp.overview.ScpDomainHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppPreferences;
import unnamed.ContentModelEntity;
import unnamed.DeviceInfoStore;
import unnamed.PermissionManager;

/**
 * The camera screen's start loads the HD-skin whitelist (AiSkinViewModel.checkHdSkinSupport) on a device of
 * level SS, from the CDN prefix that the app-server replacement's overview gives; below SS it asks for none. In a
 * sandbox of its own, since the app's overview client and CDN prefix keep the server of their first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, qualifiers = "w360dp-h640dp-xxhdpi",
    instrumentedPackages = "com.linecorp.sodacam.android.infra.serverapi.hdskin")
public class HdSkinWhitelistAtStartTest {
  private static String apiUrl;
  private static CameraActivity camera;

  @BeforeClass
  public static void startAppServer() throws Exception {
    apiUrl = System.getProperty(LocalAppServer.API_URL_PROPERTY);
    LocalAppServer.start();
  }

  @AfterClass
  public static void restoreAppServer() {
    if (apiUrl == null) System.clearProperty(LocalAppServer.API_URL_PROPERTY);
    else System.setProperty(LocalAppServer.API_URL_PROPERTY, apiUrl);
  }

  /**
   * The launcher camera as a returning user, at the level a phone's GL check reports (the start's own detection, its
   * thread "DeviceLevelChecker", stores the host's level first); the whitelist's repository of its AI skin.
   */
  private static HdSkinWhitelistRepository startCamera(DeviceLevel level) throws InterruptedException {
    for (Deadline wait = Deadline.start(); wait.running() && Thread.getAllStackTraces().keySet().stream()
        .anyMatch(thread -> thread.getName().equals("DeviceLevelChecker")); ) {
      Thread.sleep(50);
    }
    DeviceInfoStore.getInstance().setDeviceLevel(level);
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    return new ViewModelProvider(camera).get(AiSkinViewModel.class).getWhitelistRepository();
  }

  /** The repository's status once its load is over (NONE if none began). */
  private static Status loaded(HdSkinWhitelistRepository repository) throws InterruptedException {
    for (Deadline wait = Deadline.start(); wait.running() && (repository.getStatus().getValue() == Status.NONE
        || repository.getStatus().getValue() == Status.LOADING); ) {
      Thread.sleep(50); // the load runs on io threads
      shadowOf(Looper.getMainLooper()).idle();
    }
    return repository.getStatus().getValue();
  }

  /** Level SS: the start asks for the overview and the whitelist, stores the whitelist's row and knows the mode. */
  @Test
  public void ssDeviceLoadsTheWhitelistAtTheCameraStart() throws Exception {
    assertEquals(Status.LOADED, loaded(startCamera(DeviceLevel.LEVEL_SS)));
    // The overview answered: its prefix is the one the app took.
    assertEquals(LocalAppServer.start().baseUrl() + "files/", ScpDomainHelper.Companion.getInstance().getCdnPrefix());
    ContentModelEntity row = (ContentModelEntity) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
        (scope, cont) -> SensetimeDB.Companion.getDatabase(camera).getContentModelDao().findByName("SENSE_GAN_SKIN", cont));
    assertEquals(1.5, row.getVersion(), 0.0); // the served whitelist's
    // It lists no chipset and the host has no OpenCL: no model for this device, so not supported.
    assertEquals("NONE", row.getDetailModel());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(HdSkinSupportMode.HDSKIN_NOT_SUPPORTED,
        new ViewModelProvider(camera).get(AiSkinViewModel.class).getHdSkinSupportState().getValue());
  }

  /**
   * Mistake: a returning user (the overview's prefix kept from an earlier visit) starts the camera with the
   * replacement stopped: the load fails (ERROR); the camera still takes a touch, no throw.
   */
  @Test
  public void aStoppedServerFailsTheLoadAndLeavesTheCameraUsable() throws Exception {
    ScpDomainHelper.Companion.getInstance().updateCdn(LocalAppServer.start().baseUrl() + "files/");
    List<Throwable> thrown = new ArrayList<>(); // what the main thread threw without a handler, as a device crashes on
    Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> thrown.add(error));
    LocalAppServer.start().stop();
    try {
      assertEquals(Status.ERROR, loaded(startCamera(DeviceLevel.LEVEL_SS)));
      WindowTouch.tap(camera, camera.findViewById(R.id.ai_skin_btn));
      assertTrue(new ViewModelProvider(camera).get(AiSkinViewModel.class).isAiSkinEnabled());
      assertEquals(new ArrayList<>(), thrown);
    } finally {
      LocalAppServer.start(); // for the tests after this one, on a port of its own
      ScpDomainHelper.Companion.getInstance().updateCdn(""); // the stopped server's prefix goes with it
    }
  }

  /** Below SS (S, the level under it) the start asks for no whitelist: the code's own check. */
  @Test
  public void belowSsTheCameraStartAsksForNoWhitelist() throws Exception {
    HdSkinWhitelistRepository repository = startCamera(DeviceLevel.LEVEL_S);
    for (int i = 0; i < 10; i++) {
      Thread.sleep(50); // time for a load on the io threads to begin
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(Status.NONE, repository.getStatus().getValue());
  }
}
