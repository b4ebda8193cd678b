/*
 * Calls the ad controller's openUri with an app-scheme link, and with a web link under two type
 * values. After each call it advances the main looper and takes the next activity the application
 * started. The return value is false for the app-scheme link, which goes through the scheme
 * router, and true for web links.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.linecorp.sodacam.android.webview.WebViewActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** An ad's click link (AdManager.openUri): app links route like the scheme handler, web links by the ad's type. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerOpenUriTest {
  /**
   * A FragmentActivity set up once per test instance is the context passed to every openUri call.
   */
  private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

  private Intent nextStarted() {
    // Runs 600 ms of main-looper time first so delayed starts have happened;
    // getNextStartedActivity also removes the intent it returns from the queue.
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  @Test
  public void appLinkRoutesLikeTheSchemeHandler() {
    assertFalse("routed by the scheme router, not started here",
        AdManager.getController().openUri(activity, "soda://inappbrowser?url=https://example.com/ad", 0, null));
    Intent next = nextStarted();
    // The in-app browser route hands its query to the camera screen, whose scheme router opens the page.
    assertEquals(com.linecorp.sodacam.android.camera.CameraActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("inappbrowser", next.getStringExtra(com.linecorp.sodacam.android.camera.view.CameraTakeFragment.KEY_SCHEME_TYPE));
    // The whole query after the route name is passed on as one parameter string, not split into
    // keys.
    assertEquals("url=https://example.com/ad", next.getStringExtra(com.linecorp.sodacam.android.camera.view.CameraTakeFragment.KEY_SCHEME_PARAM));
  }

  @Test
  public void webLinkOpensInTheAppOrTheSystemByType() {
    // With type 0 the web link opens in the in-app WebViewActivity, which gets the address in the
    // intent_url extra.
    assertTrue(AdManager.getController().openUri(activity, "https://example.com/land", 0, null));
    Intent inApp = nextStarted();
    assertEquals(WebViewActivity.class.getName(), inApp.getComponent().getClassName());
    assertEquals("https://example.com/land", inApp.getStringExtra("intent_url"));

    // Type 1 sends the same link to the system as an ACTION_VIEW intent with the URL as its data.
    // The earlier intent was already taken from the queue, so this call's intent is the one
    // returned.
    assertTrue(AdManager.getController().openUri(activity, "https://example.com/land", 1, null));
    Intent system = nextStarted();
    assertEquals(Intent.ACTION_VIEW, system.getAction());
    assertEquals("https://example.com/land", system.getDataString());
  }
}
