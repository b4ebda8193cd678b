package com.linecorp.sodacam.android.camera.view.bottomlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.PreviewCameraActivity;
import com.linecorp.sodacam.android.filter.adapter.FilterCategoryAdapter;
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.scheme.SchemeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import unnamed.AppPreferences;
import unnamed.PermissionManager;

/**
 * The camera's bottom panels as a returning user touches them through the laid-out phone window: a
 * filter item picked in the open filter list, and the preview camera's shutter, which its open filter list keeps on
 * the screen. Own sandbox: the camera's filter list and settings outlive a test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = ShadowParametersWithViewAngles.class,
    instrumentedPackages = "sandbox.camerabottompaneltouchtest")
public class CameraBottomPanelTouchTest {
  @Before
  public void returningUser() {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    AppPreferences.getInstance().markSubscriptionNewUserShown();
  }

  private static void idle() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the lists slide in with the shutter
    }
  }

  /** The launcher camera, its filter list opened by a touch on the filter button. */
  private static CameraActivity withTheFilterListOpen() throws InterruptedException {
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    idle();
    WindowTouch.tap(camera, camera.findViewById(R.id.take_filters));
    idle();
    return camera;
  }

  /** The row of the list that shows the given words. */
  private static View row(ViewGroup list, String words) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (reads(list.getChildAt(i), words)) return list.getChildAt(i);
    }
    throw new AssertionError("no row " + words);
  }

  private static boolean reads(View view, String words) {
    if (view instanceof TextView) return words.contentEquals(((TextView) view).getText());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (reads(((ViewGroup) view).getChildAt(i), words)) return true;
      }
    }
    return false;
  }

  /** A touch on a filter item picks it, and one on "Original", the list's first item at its start, picks it back. */
  @Test
  public void aTouchOnAFilterItemPicksIt() throws Exception {
    CameraActivity camera = withTheFilterListOpen();
    WindowTouch.layOut(camera);
    ViewGroup list = camera.findViewById(R.id.filter_recycler_view);

    WindowTouch.tap(camera, row(list, "1002"));
    idle();

    CameraFilterViewModel filters = new ViewModelProvider(camera).get(CameraFilterViewModel.class);
    assertEquals(1002, filters.getSelectedSodaFilterModel().getId());

    WindowTouch.tap(camera, row(list, "Original"));
    idle();

    assertFalse(filters.getSelectedSodaFilterModel().isNotOriginal());
  }

  /** With the filter list open, a tap on the preview closes it and the Beauty button shows again; so does back. */
  @Test
  public void aTapOnThePreviewOrBackClosesTheFilterList() throws Exception {
    CameraActivity camera = withTheFilterListOpen();
    View list = camera.findViewById(R.id.filter_list_group);
    assertTrue(list.isShown());

    WindowTouch.tapAt(WindowTouch.layOut(camera), 540, 700);
    idle();
    assertFalse("the tap on the preview closed the list", list.isShown());
    assertTrue("the Beauty button shows again", camera.findViewById(R.id.take_btn_beauty_group_btn).isShown());

    WindowTouch.tap(camera, camera.findViewById(R.id.take_filters));
    idle();
    camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the system back
    camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    idle();
    assertFalse("back closed the list", list.isShown());
  }

  /**
   * With 1002 picked in the open filter list, its favourite button shows, and a touch on it adds 1002 to the
   * favourites; the favourites' shortcut that the add shows takes a touch, which goes to the favourites category.
   */
  @Test
  public void aTouchOnFavoriteAddsThePickedFilter() throws Exception {
    CameraActivity camera = withTheFilterListOpen();
    WindowTouch.tap(camera, row(camera.findViewById(R.id.filter_recycler_view), "1002"));
    idle();
    CameraFilterViewModel filters = new ViewModelProvider(camera).get(CameraFilterViewModel.class);
    assertFalse(filters.getSelectedSodaFilterModel().isFavorite);

    WindowTouch.tap(camera, camera.findViewById(R.id.btn_favorite));

    assertTrue("1002 is a favourite", filters.getSelectedSodaFilterModel().isFavorite);
    FilterCategoryAdapter categories =
        (FilterCategoryAdapter) ((RecyclerView) camera.findViewById(R.id.filter_category_recycler_view)).getAdapter();
    assertTrue(categories.getSelectedCategoryId() != 1L);
    WindowTouch.tap(camera, camera.findViewById(R.id.filter_favorite_shortcut_view));
    assertEquals("the shortcut's touch goes to the favourites category", 1L, categories.getSelectedCategoryId());
    WindowTouch.tap(camera, camera.findViewById(R.id.btn_favorite)); // out of the favourites again, for the other tests
    idle();
    assertFalse(filters.getSelectedSodaFilterModel().isFavorite);
  }

  @Test
  public void thePreviewCamerasShutterTakesATouch() throws Exception {
    Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("soda://previewcamera?filterid=1002"))).setup();
    idle();
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    PreviewCameraActivity preview = Robolectric.buildActivity(PreviewCameraActivity.class, next).setup().get();
    idle();
    CameraFilterViewModel filters = new ViewModelProvider(preview).get(CameraFilterViewModel.class);
    assertTrue("it opens with the filter list up", filters.isFilterListVisible());

    WindowTouch.tap(preview, preview.findViewById(R.id.take_btn_shoot));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the shutter takes its tap 100 ms later

    assertFalse("the shutter's take closed the list", filters.isFilterListVisible());
  }
}
