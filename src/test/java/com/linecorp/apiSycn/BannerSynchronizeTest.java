package com.linecorp.apiSycn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.model.Banner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.BannerStore;

/**
 * The camera tooltip banner that the app server serves is downloaded and kept as the saved tooltip. The instrumented
 * package (one that holds no class) only gives the test a sandbox of its own, since the app's API client keeps the
 * server URL of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.bannersynchronizetest")
public class BannerSynchronizeTest {
  @Test
  public void servedTooltipBannerIsSaved() throws Exception {
    LocalAppServer.start();
    BannerStore.getInstance().clearTooltipBanner();
    BannerSynchronize.INSTANCE.setListener(new BannerSynchronize.BannerListener() {
      @Override public void onCameraBannerUpdated(Banner banner) { }
      @Override public void onTooltipBannerUpdated(Banner banner) { }
      @Override public void onStyleBannerUpdated() { }
      @Override public void onGalleryBannerUpdated() { }
    });

    BannerSynchronize.INSTANCE.fetchBannerOverview();
    for (Deadline wait = Deadline.start();
        wait.running() && BannerSynchronize.INSTANCE.getTooltipBannerSubject().blockingFirst().getId() != 902L; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Retrofit answers on the main thread
    }

    assertEquals(902L, BannerSynchronize.INSTANCE.getTooltipBannerSubject().blockingFirst().getId());
    Banner saved = BannerStore.getInstance().getTooltipBanner();
    assertNotNull(saved);
    assertEquals(902L, saved.getId());
  }
}
