/*
 * Starts the app's local server once, opens CameraActivity, builds a ColorLightTooltipController
 * from the activity and the camera controller of its "CAMERA" fragment, and shows the tooltip. A
 * global-layout pass is dispatched by hand, the tooltip text is found by walking the view tree,
 * and the main looper is then advanced three seconds to check that the text and its click view are
 * hidden.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The colour-light tooltip on the camera: shown beside the colour-light button once laid out, gone after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class ColorLightTooltipControllerTest {
  /**
   * Runs once before any test in the class.
   */
  @BeforeClass
  public static void appServer() throws Exception {
    LocalAppServer.start();
  }

  /**
   * Depth-first search of the view tree for the first TextView whose text matches. contentEquals
   * compares characters, so spanned text matches too. Returns null when nothing matches.
   */
  private static TextView findText(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return (TextView) view;
    }
    // Only ViewGroups have children; any other view ends its branch.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = findText(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void tooltipShowsItsTextAndHidesAfterThreeSeconds() {
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    // The camera fragment is looked up by its tag, "CAMERA".
    CameraTakeFragment fragment = (CameraTakeFragment) camera.getSupportFragmentManager().findFragmentByTag("CAMERA");
    ColorLightTooltipController tooltip = new ColorLightTooltipController(camera, fragment.getCameraController());

    tooltip.showTooltip();
    View root = camera.getWindow().getDecorView();
    // Fires the global-layout listeners by hand, so anything waiting for layout runs before the
    // text is searched.
    root.getViewTreeObserver().dispatchOnGlobalLayout();
    // Found by the string resource's text rather than by a view id.
    TextView text = findText(root, camera.getString(R.string.tooltip_colorlight));
    assertNotNull("the stub's tooltip is inflated with its text", text);
    assertEquals(View.VISIBLE, text.getVisibility());
    assertEquals(View.VISIBLE, camera.findViewById(R.id.color_light_tooltip_click_view).getVisibility());

    // Advances the main looper's clock by three seconds, which runs any hide posted with that
    // delay.
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    assertEquals(View.GONE, text.getVisibility());
    assertEquals(View.GONE, camera.findViewById(R.id.color_light_tooltip_click_view).getVisibility());
  }
}
