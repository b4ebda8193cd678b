package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import com.linecorp.sodacam.android.Deadline;

import com.linecorp.sodacam.android.ad.editor.EditorPlace;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor's popup and interstitial ads (the gallery viewer's EditorPopupAdHandler over the app's ad controller):
 * with no ad each request ends in its callback's error, and nothing is ready to show.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPopupAdHandlerTest {
  @Test
  public void popupAndInterstitialWithNoAdEndInError() throws InterruptedException {
    AppInitializer.getInstance(); // the start's ad SDK init
    // An unpaid user, as the camera screen reports it to the ad controller (setVip(VipManager.isVip())): the VIP level
    // an earlier test's camera left there (it heard a paid refresh) loads no ad and answers nothing.
    SplashTimerBase.sharedDefaults.setVip(false);
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    EditorPopupAdHandler handler = EditorPopupAdHandler.Companion.create(activity, SplashTimerBase.sharedDefaults);
    final List<String> banner = new ArrayList<>();
    final List<String> inter = new ArrayList<>();

    handler.loadInterstitial(EditorPlace.IMAGE_INTER, new FrameLayout(activity), callback(inter), true);
    handler.loadBanner(EditorPlace.IMAGE, new FrameLayout(activity), callback(banner), true);
    // Each load asks for its plan on a thread of its own (real time) and answers on the main looper: advance
    // Robolectric's clock along with real time, so that the ads' own timeouts don't come first.
    for (Deadline wait = Deadline.start(); wait.running() && (banner.isEmpty() || inter.isEmpty()); ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    assertEquals(List.of("error"), banner);
    assertEquals(List.of("error"), inter);
    assertFalse(handler.hasBanner(EditorPlace.IMAGE));
    assertFalse(handler.hasInterstitial(EditorPlace.IMAGE_INTER));
    assertFalse(handler.canShowAd(EditorPlace.IMAGE));
  }

  private static EditorAdController.AdCallback callback(List<String> events) {
    return new EditorAdController.AdCallback() {
      @Override public void onAdShown() { events.add("shown"); }
      @Override public void onAdLoaded() { events.add("loaded"); }
      @Override public void onError(int errorCode, String message) { events.add("error"); }
      @Override public void onClosed() { events.add("closed"); }
      @Override public void onAdClicked(boolean canClose) { events.add("clicked"); }
      @Override public void onAdDismissed(boolean hidden) { events.add("dismissed"); }
    };
  }
}
