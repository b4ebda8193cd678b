package com.linecorp.sodacam.android.mvp.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.model.Banner;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.style.StyleViewModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import unnamed.AppPreferences;
import unnamed.BannerManager;
import unnamed.PermissionManager;
import unnamed.StudioRootView;

/**
 * Studio banners: the camera screen's banner sync fetches the app server's banner list; a STUDIO_TAG
 * banner's image is downloaded and the studio presenter (template search, collections) and the feed tab offer the
 * banner for its category. The test runs in a
 * sandbox of its own (its own instrumented package), since the app's API client keeps the server URL of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "com.linecorp.sodacam.android.infra.serverapi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudioBannerTest {
  @Test
  public void servedStudioBannerReachesTheStudioPresenter() throws Exception {
    File data = Files.createTempDirectory("appserver").toFile();
    new File(data, "v1/banner").mkdirs();
    new File(data, "files/banner").mkdirs();
    Files.write(new File(data, "files/banner/studio_501.png").toPath(), new byte[] {1, 2, 3});
    Files.write(new File(data, "v1/banner/overview.json").toPath(), ("{\"result\":{\"banners\":[{\"id\":501,"
        + "\"type\":\"STUDIO_TAG\",\"priority\":1,\"image\":\"{baseUrl}files/banner/studio_501.png\",\"startDate\":0,"
        + "\"endDate\":4102444800000,\"targetUser\":\"ALL\",\"showVipType\":\"ALL\",\"displayGapSec\":1,"
        + "\"categoryIds\":[12]}]}}").getBytes(StandardCharsets.UTF_8));
    LocalAppServer.start(data);

    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    Robolectric.buildActivity(CameraActivity.class).setup();
    for (Deadline wait = Deadline.start(); wait.running() && BannerManager.INSTANCE.getTopBanners().get(0).getId() != 501L; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Retrofit answers on the main thread
    }
    assertTrue(new File(BannerManager.INSTANCE.getBannerImagePath(BannerManager.INSTANCE.getTopBanners().get(0))).isFile());

    StudioRootView view = new StudioRootView() {
      @Override public void onLoadSuccess() { }
      @Override public void onLoadError(Throwable t) { }
    };
    StudioRootPresenter presenter = new StudioRootPresenter(view,
        new CameraFilterViewModel(new CameraModel.CameraRunMode()), new StyleViewModel(false, false), -1L);
    Banner banner = presenter.findBanner(12L);
    assertEquals(501L, banner.getId());
    assertEquals(Banner.Companion.getNULL(), presenter.findBanner(13L));
    assertEquals(501L, presenter.getBanner(12L).getId()); // what the feed tab's lists read (its StudioModelProvider)
  }
}
