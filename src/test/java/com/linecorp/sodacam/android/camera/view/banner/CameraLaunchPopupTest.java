package com.linecorp.sodacam.android.camera.view.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.model.Banner;
import com.linecorp.sodacam.android.camera.model.PopupBannerJson;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import unnamed.AppPreferences;
import kotlin.Unit;

import unnamed.BannerManager;
import unnamed.CameraPopupCoordinator;
import unnamed.PermissionManager;
import unnamed.PopupBannerLoader;

/**
 * Camera launch popup: a CAMERA_POPUP banner of launch timing that the app server serves (its zip with the
 * popup description served too) is synced by the camera screen, and the camera's popup coordinator picks it, with its
 * popup description, as the launch popup to show. The instrumented package (one that holds no class) only gives the
 * test a sandbox of its own, apart from StudioBannerTest's, since the app's API client keeps the server URL of its
 * first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "sandbox.cameralaunchpopuptest")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraLaunchPopupTest {
  @Test
  public void servedLaunchPopupBannerIsPickedForTheCameraPopup() throws Exception {
    File data = Files.createTempDirectory("appserver").toFile();
    new File(data, "v1/banner").mkdirs();
    new File(data, "files/banner").mkdirs();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "files/banner/popup_902.zip")))) {
      zip.putNextEntry(new ZipEntry("902.json"));
      zip.write("{\"bannerType\":\"event\",\"bannerItems\":[{\"size\":[300,200],\"location\":[10,40]}]}"
          .getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    Files.write(new File(data, "v1/banner/overview.json").toPath(), ("{\"result\":{\"banners\":[{\"id\":902,"
        + "\"type\":\"CAMERA_POPUP\",\"priority\":1,\"image\":\"{baseUrl}files/banner/popup_902.zip\",\"startDate\":0,"
        + "\"endDate\":4102444800000,\"targetUser\":\"ALL\",\"showVipType\":\"ALL\",\"displayGapSec\":1}]}}")
        .getBytes(StandardCharsets.UTF_8));
    LocalAppServer.start(data);

    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    Robolectric.buildActivity(CameraActivity.class).setup();
    for (Deadline wait = Deadline.start(); wait.running() && BannerManager.INSTANCE.getCurrentShutterBanner().getId() != 902L; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Retrofit answers on the main thread
    }
    assertEquals(902L, BannerManager.INSTANCE.getCurrentShutterBanner().getId()); // the camera screen's banner sync

    // The camera preview never turns visible under Robolectric, so the screen's own popup conditions are given here
    // as met: the coordinator (built as CameraTakeFragment builds it) decides on a launch popup and loads its model.
    CameraPopupCoordinator coordinator = new CameraPopupCoordinator(new PopupBannerLoader(), intent -> { });
    TestObserver<kotlin.Pair<PopupBannerJson, Banner>> popup = coordinator.combinePopupState(Observable.just(true),
        Observable.just(Unit.INSTANCE), Observable.just(false), Observable.just(true), Observable.just(false),
        Observable.just(true), Observable.just(false), Observable.just(true), Observable.just(0),
        BehaviorSubject.<Boolean>create(), Observable.just(false), Observable.just(false), false, Observable.just(false),
        Observable.just(false)).test();
    for (Deadline wait = Deadline.start(); wait.running() && popup.values().isEmpty(); ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    assertEquals(1, popup.values().size());
    assertEquals(902L, popup.values().get(0).getSecond().getId());
    assertEquals("event", popup.values().get(0).getFirst().getBannerType()); // the popup's description from its zip
  }
}
