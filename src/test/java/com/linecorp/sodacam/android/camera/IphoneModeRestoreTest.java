package com.linecorp.sodacam.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.view.CameraRenderView;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.fendezo.common.scp.model.ScpAssetModel;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.beauty.makeup.MakeupViewModel;

import unnamed.AppPreferences;
import unnamed.CameraPrefs;
import unnamed.IphoneFilterRepository;
import unnamed.PermissionManager;
import unnamed.StickerAssetState;

/**
 * iPhone mode: the camera loads the served iPhone-mode filters (v1/sticker/asset/categories, LUT_FILTER),
 * and a filter picked in iPhone mode comes back when the camera starts again (CameraSettings.getIphoneModeItem in
 * restoreCameraSettings), also in a new process, before the list has loaded (IphoneFilterRepository.fetchModel reads
 * the stored asset). In a sandbox of its own, since the app's API client keeps the server URL of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "com.linecorp.sodacam.android.infra.serverapi.iphonemode")
public class IphoneModeRestoreTest {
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

  private static CameraTakeFragment screenOf(ActivityController<CameraActivity> controller) {
    return (CameraTakeFragment) controller.get().getSupportFragmentManager().findFragmentByTag("CAMERA");
  }

  @Test
  public void aPickedIphoneModeFilterComesBackAfterARestart() throws InterruptedException {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    ActivityController<CameraActivity> first = Robolectric.buildActivity(CameraActivity.class).setup();
    for (Deadline wait = Deadline.start(); wait.running() && IphoneFilterRepository.INSTANCE.getCache().size() < 2; ) {
      Thread.sleep(50); // the list loads on an io thread
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    StickerAssetState warm = IphoneFilterRepository.INSTANCE.getCache().get(1);
    assertEquals(143630L, warm.getSizeBytes());

    // iPhone mode with its second filter, stored as the top layer's list stores a tap on it.
    screenOf(first).getQualityModeViewModel().applyQualityMode(QualityMode.I_PHONE, false);
    CameraPrefs.getInstance().setIphoneModeId(warm.getSizeBytes());
    CameraPrefs.getInstance().setIphoneModeVip(warm.isVip2());
    // The preview's GL surface, which a device makes before the camera can be left (the host makes none).
    ((CameraRenderView) first.get().findViewById(R.id.take_camera_surface_view)).getRenderer().onSurfaceInitialized();
    first.pause().stop().destroy();

    ActivityController<CameraActivity> second = Robolectric.buildActivity(CameraActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    try {
      QualityMode mode = screenOf(second).getQualityModeViewModel().getMode();
      assertEquals(QualityMode.I_PHONE, mode);
      assertFalse(warm.isVip2()); // a free filter: an unpaid user keeps it
      assertEquals(143630L, screenOf(second).getQualityModeViewModel().getIphoneModeItemObservable().blockingFirst().getId());
    } finally {
      screenOf(second).getQualityModeViewModel().resetMode(); // the kept mode would carry over to later tests
    }
  }

  @Test
  public void aPickedIphoneModeFilterComesBackAfterAColdStart() throws InterruptedException {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    ActivityController<CameraActivity> first = Robolectric.buildActivity(CameraActivity.class).setup();
    for (Deadline wait = Deadline.start(); wait.running() && IphoneFilterRepository.INSTANCE.getLoadingSubject().getValue(); ) {
      Thread.sleep(50); // the list loads on an io thread
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    StickerAssetState picked = IphoneFilterRepository.INSTANCE.getCache().get(1);
    screenOf(first).getQualityModeViewModel().applyQualityMode(QualityMode.I_PHONE, false);
    // The top layer's tap on the second filter: its package is downloaded and its id stored.
    java.util.concurrent.CountDownLatch downloaded = new java.util.concurrent.CountDownLatch(1);
    IphoneFilterRepository.INSTANCE.downloadModel(picked, new MakeupViewModel.DownloadListener() {
      @Override public void onComplete(ScpAssetModel asset) { downloaded.countDown(); }
      @Override public void onFail(ScpAssetModel asset, Throwable t) { }
    });
    for (Deadline wait = Deadline.start(); wait.running() && downloaded.getCount() > 0; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    CameraPrefs.getInstance().setIphoneModeId(picked.getSizeBytes());
    CameraPrefs.getInstance().setIphoneModeVip(picked.isVip2());
    ((CameraRenderView) first.get().findViewById(R.id.take_camera_surface_view)).getRenderer().onSurfaceInitialized();
    first.pause().stop().destroy();

    // A new process: the repository holds no loaded list, and the list's load (io threads) has not ended when the
    // screen starts.
    IphoneFilterRepository.INSTANCE.getCache().clear();
    java.util.List<Runnable> held = new java.util.ArrayList<>();
    java.util.concurrent.ExecutorService io = java.util.concurrent.Executors.newCachedThreadPool();
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(r -> { synchronized (held) { held.add(r); } }));
    ActivityController<CameraActivity> second = Robolectric.buildActivity(CameraActivity.class).setup();
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(io));
    synchronized (held) { held.forEach(io::execute); }
    try {
      for (Deadline wait = Deadline.start(); wait.running() && screenOf(second).getQualityModeViewModel().getIphoneModeItemObservable().blockingFirst()
          .getId() != 143630L; ) {
        Thread.sleep(50); // the stored asset is read on an io thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      }
      assertEquals(QualityMode.I_PHONE, screenOf(second).getQualityModeViewModel().getMode());
      assertEquals(143630L, screenOf(second).getQualityModeViewModel().getIphoneModeItemObservable().blockingFirst().getId());
    } finally {
      screenOf(second).getQualityModeViewModel().resetMode(); // the kept mode would carry over to later tests
      RxJavaPlugins.setIoSchedulerHandler(null);
    }
  }
}
