/*
 * Each test starts from a CameraActivity whose beauty panel is already open. The setup fakes one
 * back camera, mounted storage with free space and granted camera and media permissions, accepts
 * the agreement, builds the activity and clicks the beauty button. Tests then move through the
 * panel with performClick or with touches through the laid-out window, and read what was picked
 * from the activity's view models. Errors that RxJava hands to its global handler are kept and
 * checked for wrong-thread view access; the handler is reset after each test.
 */
package com.linecorp.sodacam.android.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.common.beauty.domain.model.Beauty;
import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.beauty.face.AdvancedBeautyFragment;
import com.linecorp.sodacam.android.beauty.face.beauty.CameraFaceBeautyViewModel;
import com.linecorp.sodacam.android.beauty.face.shape.CameraFaceShapeViewModel;
import com.linecorp.sodacam.android.beauty.makeup.CameraMakeUpViewModel;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.camera.CameraActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppPreferences;
import unnamed.PermissionManager;

/**
 * The camera's beauty panel as a user opens it with the beauty button: its tabs (an item and its slider, the
 * advanced tab) and the makeup tab with the served makeup list. What the Rx streams throw off the main
 * thread (a crash on a device) is collected. Own sandbox: the app's API client keeps the server URL of its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "sandbox.camerabeautypaneltest")
public class CameraBeautyPanelTest {
  /**
   * Filled from the RxJava error handler, which receives errors that reached no subscriber.
   */
  private final List<Throwable> thrown = new ArrayList<>();
  private CameraActivity camera;

  @BeforeClass
  public static void startAppServer() throws Exception {
    LocalAppServer.start();
  }

  @Before
  public void openTheBeautyPanel() throws Exception {
    RxJavaPlugins.setErrorHandler(thrown::add);
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    // One back-facing camera at id 0 gives the camera screen a camera to open.
    ShadowCamera.addCameraInfo(0, back);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Registers block counts for the storage path, so a free-space check on it sees room.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    // Lets the activity's start-up work settle before the beauty button is clicked.
    idle();
    tap(camera.findViewById(R.id.take_btn_beauty));
  }

  @After
  public void restoreRxErrorHandler() {
    // Null puts RxJava back on its default handling, so later tests don't collect into this
    // instance's list.
    RxJavaPlugins.setErrorHandler(null);
  }

  private static void idle() throws InterruptedException {
    // Forty rounds of a 50 ms real sleep plus 50 ms of looper time, so about 2 s pass on each
    // clock; work that takes longer on other threads is not waited for.
    for (int i = 0; i < 40; i++) {
      Thread.sleep(50); // lists load, downloads run and debounced streams emit on other threads
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the panel opens with the shutter's animation
    }
  }

  private static void tap(View view) throws InterruptedException {
    // performClick calls the click listener directly, with no hit testing, so a view lying on top
    // cannot take it; touch below covers that case.
    view.performClick();
    idle();
  }

  /** A drag on the slider from its middle to the given share of its width. */
  private static void drag(View slider, float to) throws InterruptedException {
    long now = SystemClock.uptimeMillis();
    float y = slider.getHeight() / 2f;
    // Down at the middle, one move to the target share of the width, then up there, 20 ms apart;
    // with 0.9 on a 1000 px slider the finger goes from x 500 to x 900.
    slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, y, 0));
    slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, slider.getWidth() * to, y, 0));
    slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, slider.getWidth() * to, y, 0));
    idle();
  }

  private Fragment tab(String tag) {
    // The tabs are child fragments of the panel, so they are looked up in its child fragment
    // manager; with the panel closed this throws.
    Fragment panel = camera.getSupportFragmentManager().findFragmentByTag("BeautyFragment");
    return panel.getChildFragmentManager().findFragmentByTag(tag);
  }

  /** The item of a panel list whose title reads the given words. */
  private static View item(ViewGroup list, int titleId, String title) {
    // Only the list's current child views are searched; an item with no child view is reported as
    // missing.
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(titleId);
      if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
    }
    throw new AssertionError("no item " + title);
  }

  private List<String> wrongThreadThrows() {
    List<String> found = new ArrayList<>();
    for (Throwable t : thrown) {
      // Walks each cause chain, since the wrong-thread error may arrive wrapped; matched by simple
      // name because that exception class is not accessible to app code.
      for (Throwable c = t; c != null; c = c.getCause()) {
        if (c.getClass().getSimpleName().equals("CalledFromWrongThreadException")) found.add(c.toString());
      }
    }
    return found;
  }

  @Test
  public void tabsAreLabelledAnItemShowsItsSliderAndTheAdvancedTabOpens() throws Exception {
    // Each label must have text, a width and be shown, so a label laid out at zero width fails
    // even when visible.
    for (int id : new int[] {R.id.beauty_text, R.id.advanced_beauty_text, R.id.makeup_text}) {
      TextView label = camera.findViewById(id);
      assertTrue(label.getText().length() > 0 && label.getWidth() > 0 && label.isShown());
    }

    ViewGroup face = tab("FaceBeautyFragment").requireView().findViewById(R.id.one_depth_list_view);
    tap(item(face, R.id.beauty_title, "Smooth"));
    View slider = camera.findViewById(R.id.take_effect_power);
    assertTrue("the smooth slider is shown", slider.isShown());
    CameraFaceBeautyViewModel beauties = new ViewModelProvider(camera).get(CameraFaceBeautyViewModel.class);
    Beauty smooth = beauties.getSelectedBeauty();
    assertEquals("smooth", smooth.getKeyName());
    drag(slider, 0.9f);
    // The drag ends at 90% of the width; the check only asks for more than 0.6, leaving room for
    // how the slider maps position to power.
    assertTrue("power " + beauties.getPower(smooth), beauties.getPower(smooth) > 0.6f);

    tap(camera.findViewById(R.id.advanced_beauty_tab));
    ViewGroup advanced = tab(AdvancedBeautyFragment.Companion.getTAG()).requireView()
        .findViewById(R.id.one_depth_list_view);
    assertTrue(advanced.isShown());
    // Used as an assertion: item throws when the advanced list has no Eye size entry.
    item(advanced, R.id.beauty_title, "Eye size");
    tap(camera.findViewById(R.id.beauty_close_button));
    assertEquals(null, camera.getSupportFragmentManager().findFragmentByTag("BeautyFragment"));
    // Checked last so it covers errors thrown during every step of the test.
    assertEquals(List.of(), wrongThreadThrows());
  }

  @Test
  public void theServedMakeupListShowsAndAContentTappedIsAppliedWithItsSlider() throws Exception {
    tap(camera.findViewById(R.id.makeup_text));
    View makeup = tab("MakeupFragment").requireView();
    // Picking Blush in the one-depth list fills the two-depth list with its contents.
    tap(item(makeup.findViewById(R.id.one_depth_list_view), R.id.beauty_title, "Blush"));
    ViewGroup contents = makeup.findViewById(R.id.two_depth_list_view);
    assertTrue("the blush contents are shown", contents.isShown());

    tap(item(contents, R.id.makeup_content_title, "Peach"));
    CameraMakeUpViewModel makeUps = new ViewModelProvider(camera).get(CameraMakeUpViewModel.class);
    assertEquals(501L, makeUps.getSelectedMakeupContent(makeUps.getSelectedMakeup()).getId());
    assertTrue("the makeup slider is shown", camera.findViewById(R.id.take_effect_power).isShown());
  }

  /** A finger's touch through the laid-out window. */
  private void touch(View view) throws InterruptedException {
    // Unlike tap, this lays the window out at 1080x1920 and sends a down and up at the view's
    // centre, so whichever view is topmost there receives it.
    WindowTouch.tap(camera, view);
    idle();
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void touchesSwitchTheTabsAndPickAMakeupContent() throws Exception {
    touch(camera.findViewById(R.id.advanced_beauty_tab));
    assertTrue(tab(AdvancedBeautyFragment.Companion.getTAG()).requireView().isShown());
    touch(camera.findViewById(R.id.makeup_text));
    View makeup = tab("MakeupFragment").requireView();
    touch(item(makeup.findViewById(R.id.one_depth_list_view), R.id.beauty_title, "Blush"));
    touch(item(makeup.findViewById(R.id.two_depth_list_view), R.id.makeup_content_title, "Peach"));

    CameraMakeUpViewModel makeUps = new ViewModelProvider(camera).get(CameraMakeUpViewModel.class);
    assertEquals(501L, makeUps.getSelectedMakeupContent(makeUps.getSelectedMakeup()).getId());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void aTouchOnAFaceItemsWordSelectsItAndTakesNoShot() throws Exception {
    ViewGroup face = tab("FaceBeautyFragment").requireView().findViewById(R.id.one_depth_list_view);
    // The touch lands on the title text inside the item, not the item's middle, since the title's
    // place is what may lie over the shutter.
    touch(item(face, R.id.beauty_title, "Smooth").findViewById(R.id.beauty_title));

    CameraFaceBeautyViewModel beauties = new ViewModelProvider(camera).get(CameraFaceBeautyViewModel.class);
    assertEquals("smooth", beauties.getSelectedBeauty().getKeyName());
    // A shutter touch closes the panel as it shoots.
    assertNotNull(camera.getSupportFragmentManager().findFragmentByTag("BeautyFragment"));
  }

  /**
   * Once an item is picked its slider shows above the panel, and the list stays above the shutter: a touch
   * on an item's word picks it and takes no photo, in the one-depth list and in the face-shape list.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as wide as a phone draws them: "smooth" lies in the shutter's column
  public void withTheSliderShownATouchOnAnItemsWordPicksItAndTakesNoShot() throws Exception {
    View face = tab("FaceBeautyFragment").requireView();
    ViewGroup list = face.findViewById(R.id.one_depth_list_view);
    CameraFaceBeautyViewModel beauties = new ViewModelProvider(camera).get(CameraFaceBeautyViewModel.class);
    // The first touch selects Smooth and brings its slider up, which changes the layout before the
    // second touch.
    touch(item(list, R.id.beauty_title, "Smooth").findViewById(R.id.beauty_title));
    assertTrue("the smooth slider is shown", camera.findViewById(R.id.take_effect_power).isShown());

    // The same word again, now with the slider shown: it must still reach the list and not the
    // shutter.
    touch(item(list, R.id.beauty_title, "Smooth").findViewById(R.id.beauty_title));
    assertNotNull("the touch on smooth took no photo", camera.getSupportFragmentManager().findFragmentByTag("BeautyFragment"));
    assertEquals("smooth", beauties.getSelectedBeauty().getKeyName());
    touch(item(list, R.id.beauty_title, "Face").findViewById(R.id.beauty_title));
    ViewGroup shapes = face.findViewById(R.id.face_shape_list_view);
    assertTrue("Face opens the face-shape list", shapes.isShown());

    CameraFaceShapeViewModel faceShapes = new ViewModelProvider(camera).get(CameraFaceShapeViewModel.class);
    // Each shape's key name is its title lowercased, so Natural must select natural.
    for (String shape : new String[] {"Natural", "Original"}) {
      touch(item(shapes, R.id.beauty_title, shape).findViewById(R.id.beauty_title));
      assertTrue("the slider is shown", camera.findViewById(R.id.take_effect_power).isShown());
      assertEquals(shape.toLowerCase(), faceShapes.getSelectedItem().getValue().getKeyName());
    }
    assertNotNull(camera.getSupportFragmentManager().findFragmentByTag("BeautyFragment"));
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void afterThePanelClosesTheBeautyButtonShowsAndReopensIt() throws Exception {
    // The open panel counts as the open bottom menu: the side menu and the served tooltip over the bar step aside.
    assertFalse(camera.findViewById(R.id.camera_vertical_menu_layout).isShown());
    // Closing must give the side menu back, the reverse of the check above.
    touch(camera.findViewById(R.id.beauty_close_button));
    assertEquals(null, camera.getSupportFragmentManager().findFragmentByTag("BeautyFragment"));
    assertTrue(camera.findViewById(R.id.camera_vertical_menu_layout).isShown());

    // The beauty button must take a touch again at its laid-out place, not just a click.
    touch(camera.findViewById(R.id.take_btn_beauty));
    assertNotNull(camera.getSupportFragmentManager().findFragmentByTag("BeautyFragment"));
  }
}
