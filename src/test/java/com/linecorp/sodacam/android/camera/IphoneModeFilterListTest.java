package com.linecorp.sodacam.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.WindowTouch;
import com.fendezo.workbag.devicelevel.DeviceLevel;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.view.CameraRenderView;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModeViewModel;
import com.linecorp.sodacam.android.kuru.sticker.SodaSticker;
import com.linecorp.sodacam.android.renderer.BaseRenderer;

import java.time.Duration;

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
import unnamed.CameraPrefs;
import unnamed.DeviceInfoStore;
import unnamed.IphoneFilterRepository;
import unnamed.PermissionManager;

/**
 * Quality modes: a user who picks the iPhone mode on the top bar's mode switch sees the top layer's list of
 * iPhone filters (the served LUT_FILTER list), the list button closes and opens it, and a tap on a filter stores it
 * and makes it the mode's filter. In a sandbox of its own, since the app's API client keeps the server URL of its
 * first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "com.linecorp.sodacam.android.infra.serverapi.iphonelist")
public class IphoneModeFilterListTest {
  private static String apiUrl;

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

  private static void settle() throws InterruptedException {
    for (int i = 0; i < 10; i++) {
      Thread.sleep(20); // the list and the downloads run on io threads
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void thePickedIphoneModeShowsItsFiltersAndATapStoresOne() throws InterruptedException {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    for (Deadline wait = Deadline.start(); wait.running() && IphoneFilterRepository.INSTANCE.getCache().size() < 2; ) {
      settle();
    }
    QualityModeViewModel modes =
        ((CameraTakeFragment) camera.getSupportFragmentManager().findFragmentByTag("CAMERA")).getQualityModeViewModel();
    try {
      // The level a phone's GL check reports (the host has no GL, so the start falls back to B); above A the top
      // bar offers the quality modes.
      DeviceInfoStore.getInstance().setDeviceLevel(DeviceLevel.LEVEL_S);
      settle();
      // The mode switch's last segment (high quality, natural, iPhone) picks the iPhone mode: a touch through the
      // laid-out window, which the lens switch beside it must not take.
      View window = WindowTouch.layOut(camera);
      View modeSwitch = camera.findViewById(R.id.quality_mode_switch);
      assertTrue(modeSwitch.isShown());
      int[] at = new int[2];
      modeSwitch.getLocationInWindow(at);
      WindowTouch.tapAt(window, at[0] + modeSwitch.getWidth() * 5f / 6f, at[1] + modeSwitch.getHeight() / 2f);
      settle();
      assertEquals(QualityMode.I_PHONE, modes.getMode());
      RecyclerView filters = camera.findViewById(R.id.content_list); // the first pick opens the list
      assertTrue(filters != null && filters.isShown());
      assertEquals(2, filters.getAdapter().getItemCount());

      Thread.sleep(450); // the app takes one tap in 400 ms (ThrottleRegistry)
      WindowTouch.tap(camera, camera.findViewById(R.id.iphone_mode_list_btn));
      settle();
      assertFalse(filters.isShown());
      Thread.sleep(450); // the app takes one tap in 400 ms (ThrottleRegistry)
      WindowTouch.tap(camera, camera.findViewById(R.id.iphone_mode_list_btn));
      settle();
      assertTrue(filters.isShown());

      Thread.sleep(450); // the app takes one tap in 400 ms (ThrottleRegistry)
      WindowTouch.layOut(camera);
      WindowTouch.tap(camera, filters.findViewHolderForAdapterPosition(1).itemView); // 143630
      for (Deadline wait = Deadline.start(); wait.running() && modes.getIphoneModeItemObservable().blockingFirst().getId() != 143630L; ) {
        settle();
      }
      settle(); // the item may come from a download thread; the camera takes it on the main thread
      assertEquals(143630L, CameraPrefs.getInstance().getIphoneModeId());
      assertEquals(143630L, modes.getIphoneModeItemObservable().blockingFirst().getId());

      // The camera controller hands the filter's sticker to the preview's renderer: the next frame's draw runs its
      // queued step, which makes it the engine's sticker first; the host has no Kuru engine (native, built with a GL
      // surface), so the step stops right after, at the engine's frame timing. Leaving the mode clears the sticker.
      BaseRenderer renderer = ((CameraRenderView) camera.findViewById(R.id.take_camera_surface_view)).getRenderer();
      assertThrows(NullPointerException.class, () -> renderer.getSodaRenderQueue().run());
      assertSame(modes.getIphoneModeItemObservable().blockingFirst().getSticker(),
          renderer.getSodaKuruEngineParam().getEngineSticker());
      modes.applyQualityMode(QualityMode.NATURAL, false);
      settle();
      assertThrows(NullPointerException.class, () -> renderer.getSodaRenderQueue().run());
      assertSame(SodaSticker.NULL, renderer.getSodaKuruEngineParam().getEngineSticker());
    } finally {
      modes.resetMode(); // the kept mode would carry over to later tests
    }
  }
}
