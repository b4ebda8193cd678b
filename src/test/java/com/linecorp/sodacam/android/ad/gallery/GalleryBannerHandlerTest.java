package com.linecorp.sodacam.android.ad.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import com.linecorp.sodacam.android.Deadline;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdEventListener;
import unnamed.AdPlacement;

/** The gallery list's banner (GalleryBannerHandler over the gallery placement): with no ad the list gets no banner. */
@RunWith(RobolectricTestRunner.class)
public class GalleryBannerHandlerTest {
  @Test
  public void noBannerAdLeavesTheListWithoutBanner() throws InterruptedException {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    FrameLayout container = new FrameLayout(activity);
    activity.setContentView(container);
    final List<String> loads = new ArrayList<>();
    final List<String> screen = new ArrayList<>();
    // The gallery placement's loader, with each load and its outcome noted on the way through.
    GalleryBannerLoader placement = AdPlacement.INSTANCE.getGALLERY();
    GalleryBannerLoader loader = new GalleryBannerLoader() {
      @Override public void load(Activity a, ViewGroup c, GalleryBannerLoader.AdListener l) {
        loads.add("load");
        placement.load(a, c, new GalleryBannerLoader.AdListener() {
          @Override public void onAdImpression() { loads.add("impression"); l.onAdImpression(); }
          @Override public void onAdReady() { loads.add("ready"); l.onAdReady(); }
          @Override public void onAdError(String error) { loads.add("error"); l.onAdError(error); }
          @Override public void onAdClosed() { loads.add("closed"); l.onAdClosed(); }
          @Override public void onAdMuted() { loads.add("muted"); l.onAdMuted(); }
        });
      }
      @Override public void refresh() { placement.refresh(); }
    };
    GalleryBannerHandler handler = GalleryBannerHandler.Companion.create(activity.getLifecycle(), container, loader,
        new AdEventListener() {
          @Override public Activity getActivity() { return activity; }
          @Override public void onBannerClick() { screen.add("click"); }
          @Override public void onAdEvent(int height) { screen.add("banner " + height); }
          @Override public void onAdClosed() { screen.add("closed"); }
        });

    handler.retryLoad();
    // The load asks for its plan on a thread of its own (real time) and answers on the main looper: advance
    // Robolectric's clock along with real time until it answers, so that the ad's own 5 s timeout doesn't come
    // first; then let 20 s pass.
    for (Deadline wait = Deadline.start(); wait.running() && loads.size() < 2; ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    assertEquals(List.of("load", "error"), loads);
    assertEquals("the list reserves no banner space", List.of(), screen);
    assertFalse(handler.isAdShown());

    handler.retryLoad();
    assertEquals("after no ad the handler asks no more until refreshed", List.of("load", "error"), loads);
  }
}
