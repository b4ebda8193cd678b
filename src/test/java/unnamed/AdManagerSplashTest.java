package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.ui.CameraUiViewModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launch splash ad (the camera screen's setupAdAndSplash step): the request goes to the ad SDK, and with no ad
 * the splash ends and the camera screen comes through.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerSplashTest {
  private CameraActivity activity;
  private CameraUiViewModel cameraUi;
  private final List<String> events = new ArrayList<>();
  private final SplashAdListener listener = new SplashAdListener() {
    @Override public void onAdShown() { events.add("shown"); }
    @Override public void onAdDismissed() { events.add("dismissed"); }
    @Override public void onAdFailed() { events.add("failed"); }
    @Override public void onAdClicked() { events.add("clicked"); }
    @Override public void onNoAd() { events.add("noAd"); }
    @Override public Observable<Boolean> observePreviewReady() { return Observable.never(); }
  };

  @Before
  public void cameraScreen() {
    AppInitializer.getInstance(); // the start's ad SDK init
    activity = Robolectric.buildActivity(CameraActivity.class).create().get(); // its onStart needs the camera device
    cameraUi = new ViewModelProvider(activity).get(CameraUiViewModel.class);
    cameraUi.setSplashEnded(false);
    AdManager.getController().setSplashAdEnabled(true);
  }

  /**
   * The screen's subscriptions end with its test, as its onDestroy ends them (a never-started camera screen can't be
   * destroyed: CameraTakeFragment.onDestroy needs the started view). Left on, the process-wide camera grant of a later
   * test opened a camera for this screen, which has no preview to show it in.
   */
  @After
  public void endScreen() {
    activity.getDestroyDisposables().clear();
  }

  @Test
  public void splashRequestWithNoAdEndsInTheCamera() {
    AdManager.getController().loadSplashAd(activity, listener);
    assertTrue("the splash ad was asked for", AdManager.getController().isSplashAdShowing());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_container).getVisibility());

    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("noAd"), events);
    assertFalse(AdManager.getController().isSplashAdShowing());
    assertEquals(View.GONE, activity.findViewById(R.id.splash_container).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.splash_logo).getVisibility());
  }

  @Test
  public void splashSkippedAtOnceStillEndsTheSplash() {
    // No install time yet: the splash is skipped without asking the SDK.
    SodaApplication.getContext().getSharedPreferences("preference_appInfo", 0).edit().remove("app_install_time").commit();
    AdManager.getController().loadSplashAd(activity, listener);

    assertFalse(AdManager.getController().isSplashAdShowing());
    assertTrue("the camera's splash is over", cameraUi.getSplashEnded().blockingFirst());
  }
}
