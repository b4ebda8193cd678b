package com.linecorp.sodacam.android.camera.view.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.google.gson.Gson;
import com.linecorp.kuru.KuruEngine;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.ad.Ad;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.model.PopupBannerJson;
import com.linecorp.sodacam.android.camera.view.CameraRenderView;
import com.linecorp.sodacam.android.renderer.BaseRenderer;

import io.reactivex.Observable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import unnamed.AppInitializer;
import unnamed.AppPreferences;
import unnamed.BannerManager;
import unnamed.PermissionManager;
import unnamed.PopupListener;

/**
 * The camera popup ad (a popup banner of an ad type, through Ad's popup requests): with no ad, or no GFP SDK
 * ready, the camera shows no popup. The app server serves one such banner: the camera screen picks it, asks the GFP SDK
 * for its popup ad, gets none and goes on.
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
    for (Deadline wait = Deadline.start(); wait.running() && events.isEmpty(); ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    assertEquals(List.of("visible false"), events);
    assertEquals(Boolean.FALSE, viewModel.getVisibility().getValue());
  }

  /** The Kuru engine's native server setting, which the renderer sets on its first frame. */
  @Implements(KuruEngine.ServerConfig.class)
  public static class ShadowServerConfig {
    @Implementation
    public static void setUsesHttps(boolean usesHttps) { }
  }

  private static boolean logged(String event) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ace")) {
      if (item.msg.contains(event)) return true;
    }
    return false;
  }

  /**
   * The camera screen (from the launcher, camera granted) syncs the served CAMERA_POPUP banner 901, whose zip says it
   * is a GFP popup ad. Once its preview shows (the GL frame handed in where the renderer hands it), the screen's own
   * popup conditions hold: it asks the GFP SDK for the popup ad, gets none, and the camera goes on without a popup.
   * A sandbox of its own: the app's API client keeps the server URL of its first use.
   */
  @Test
  @Config(shadows = {ShadowParametersWithViewAngles.class, ShadowServerConfig.class},
      instrumentedPackages = {"sandbox.camerapopupadhandlertest", "com.linecorp.kuru"})
  public void servedGfpPopupBannerAsksForItsAdAndTheCameraGoesOnWithoutOne() throws Exception {
    LocalAppServer.start();
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    ShadowCamera.addCameraInfo(1, front);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    BaseRenderer renderer = ((CameraRenderView) camera.findViewById(R.id.take_camera_surface_view)).getRenderer();
    for (Deadline wait = Deadline.start(); wait.running() && !(renderer.isFirstRenderPending() && BannerManager.INSTANCE.getCurrentShutterBanner().getId() == 901L); ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Retrofit answers on the main thread
    }
    assertEquals(901L, BannerManager.INSTANCE.getCurrentShutterBanner().getId());

    renderer.onFrameDrawn(); // the preview's first frame
    for (Deadline wait = Deadline.start(); wait.running() && !logged("camera.banner.adpresent BN:901"); ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    assertTrue(logged("camera.banner.adrequest BN:901")); // the GFP popup ad was asked for
    assertTrue(logged("camera.banner.adpresent BN:901,PRE:1")); // and answered no ad
    assertEquals(Boolean.FALSE, new ViewModelProvider(camera).get(CameraPopupViewModel.class).getVisibility().getValue());
    assertFalse(camera.isFinishing());
  }

  @Test
  public void gfpPopupIsNotAskedForBeforeTheGfpSdkIsReady() {
    // The GFP SDK's init has not reported ready (a camera test before this one in the sandbox may have started it).
    Ad.getFlavor().gfpInitSubject().onNext(false);
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    CameraPopupViewModel viewModel = new CameraPopupViewModel();
    handler(activity, viewModel).handleResult2(6L, new Gson().fromJson("{\"bannerType\":\"CAMERA_POPUP_GFP\"}", PopupBannerJson.class));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(List.of(), events);
    assertNotEquals(Boolean.TRUE, viewModel.getVisibility().getValue());
  }
}
