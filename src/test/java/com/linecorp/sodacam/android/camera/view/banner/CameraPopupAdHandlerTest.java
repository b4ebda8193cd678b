package com.linecorp.sodacam.android.camera.view.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.linecorp.sodacam.android.ad.Ad;
import com.linecorp.sodacam.android.camera.model.PopupBannerJson;

import io.reactivex.Observable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppInitializer;
import unnamed.PopupListener;

/**
 * The camera popup ad (a popup banner of an ad type, through Ad's popup requests): with no ad, or no GFP SDK ready,
 * the camera shows no popup.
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
