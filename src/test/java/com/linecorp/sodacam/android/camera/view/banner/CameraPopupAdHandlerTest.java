package com.linecorp.sodacam.android.camera.view.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.google.gson.Gson;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.model.Banner;
import com.linecorp.sodacam.android.camera.model.PopupBannerJson;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.BehaviorSubject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import kotlin.Unit;

import unnamed.AppInitializer;
import unnamed.AppPreferences;
import unnamed.BannerManager;
import unnamed.CameraPopupCoordinator;
import unnamed.PermissionManager;
import unnamed.PopupBannerLoader;
import unnamed.PopupListener;

/**
 * The camera popup ad (job 79: a popup banner of an ad type, through Ad's popup requests): with no ad, or no GFP SDK
 * ready, the camera shows no popup. The app server serves one such banner: the camera picks it, asks the GFP SDK for
 * its popup ad, gets none and goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPopupAdHandlerTest {
  private final List<String> events = new ArrayList<>();

  private CameraPopupAdHandler handler(FragmentActivity activity, CameraPopupViewModel viewModel) {
    return new CameraPopupAdHandler(activity, viewModel, Observable.never(), new PopupListener() {
      @Override public void onVisibilityChanged(boolean visible) { events.add("visible " + visible); }
      @Override public void onAction(boolean whatsNew) { events.add("action"); }
    });
  }

  @Test
  public void adSdkPopupWithNoAdStaysHidden() throws InterruptedException {
    AppInitializer.getInstance(); // the start's ad SDK init
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    CameraPopupViewModel viewModel = new CameraPopupViewModel();
    handler(activity, viewModel).handleResult2(5L, new Gson().fromJson("{\"bannerType\":\"CAMERA_POPUP_ADSDK\"}", PopupBannerJson.class));
    // The ad SDK loads on a background thread of its own (real time) and reports on the main looper (Robolectric's
    // clock): wait for both, as a busy machine may take a while.
    for (int i = 0; i < 200 && events.isEmpty(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    assertEquals(List.of("visible false"), events);
    assertEquals(Boolean.FALSE, viewModel.getVisibility().getValue());
  }

  /**
   * The camera screen (from the launcher, camera granted) syncs the served CAMERA_POPUP banner 901, whose zip says it
   * is a GFP popup ad. The preview never turns visible under Robolectric, so the screen's popup conditions are given
   * as met to a coordinator and handler built as CameraTakeFragment builds them. A sandbox of its own: the app's API
   * client keeps the server URL of its first use.
   */
  @Test
  @Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "sandbox.camerapopupadhandlertest")
  public void servedGfpPopupBannerAsksForItsAdAndTheCameraGoesOnWithoutOne() throws Exception {
    LocalAppServer.start();
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    for (int i = 0; i < 200 && BannerManager.INSTANCE.getCurrentShutterBanner().getId() != 901L; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Retrofit answers on the main thread
    }
    assertEquals(901L, BannerManager.INSTANCE.getCurrentShutterBanner().getId());

    TestObserver<kotlin.Pair<PopupBannerJson, Banner>> popup = new CameraPopupCoordinator(new PopupBannerLoader(), intent -> { })
        .combinePopupState(Observable.just(true), Observable.just(Unit.INSTANCE), Observable.just(false),
            Observable.just(true), Observable.just(false), Observable.just(true), Observable.just(false),
            Observable.just(true), Observable.just(0), BehaviorSubject.<Boolean>create(), Observable.just(false),
            Observable.just(false), false, Observable.just(false), Observable.just(false)).test();
    for (int i = 0; i < 100 && popup.values().isEmpty(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    PopupBannerJson json = popup.values().get(0).getFirst();
    assertEquals("CAMERA_POPUP_GFP", json.getBannerType()); // from the served banner's zip

    CameraPopupViewModel viewModel = new CameraPopupViewModel();
    handler(camera, viewModel).handleResult2(popup.values().get(0).getSecond().getId(), json);
    for (int i = 0; i < 200 && events.size() < 2; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    // The GFP SDK answers no ad: the popup stays hidden and the screen is told to go on (the next popup pass).
    assertEquals(List.of("visible false", "action"), events);
    assertEquals(Boolean.FALSE, viewModel.getVisibility().getValue());
    assertEquals(false, camera.isFinishing());
  }

  @Test
  public void gfpPopupIsNotAskedForBeforeTheGfpSdkIsReady() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    CameraPopupViewModel viewModel = new CameraPopupViewModel();
    handler(activity, viewModel).handleResult2(6L, new Gson().fromJson("{\"bannerType\":\"CAMERA_POPUP_GFP\"}", PopupBannerJson.class));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(List.of(), events);
    assertNotEquals(Boolean.TRUE, viewModel.getVisibility().getValue());
  }
}
