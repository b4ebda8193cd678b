/*
 * Checks, on a phone-sized screen, where the camera's controls sit and whether they can be tapped.
 * firstLaunch registers a back camera, clears the cached grant and unsets the agreement, then
 * builds CameraActivity and drains the main looper. placeOnScreen turns a view's screen position
 * and size into a Rect and asserts that the view is shown, lies inside the decor view and is at
 * least 32 dp each way. tapAt sends a down event and an up event at one point. The tests use these
 * helpers to tap "Agree and start" and to check that the bottom-bar buttons do not overlap. They
 * also check that the style and event-camera buttons are hidden on the normal camera and that the
 * side menu's children end inside a narrow screen.
 */
package com.linecorp.sodacam.android.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;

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
 * What a user sees on a phone-sized screen: the first launch's "Agree and start" lies on the screen, big
 * enough to tap, and a tap at its place agrees; the camera's bottom-bar buttons each lie in a place of their
 * own; the style list's buttons and the event camera's buttons stay off the normal camera (their list or mode shows
 * them); on a narrow phone the side menu's art (words wider than its 48 dp buttons) stays inside the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, qualifiers = "w411dp-h731dp-xxhdpi")
public class CameraControlsOnScreenTest {
  private CameraActivity firstLaunch() {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    PermissionManager.cameraGrantedSubject.onNext(false);
    // With the agreement unset, the camera opens on the first-launch agreement, whose button
    // agreeAndStartIsTappedAtItsPlace taps.
    AppPreferences.getInstance().setAgreement(false);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    // Idling runs the posted work, so views are laid out before their positions are read.
    shadowOf(Looper.getMainLooper()).idle();
    return camera;
  }

  /** The view's place on the screen, checked to lie inside it and to be at least 32 dp each way. */
  private Rect placeOnScreen(CameraActivity camera, int id) {
    View view = camera.findViewById(id);
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    // Worked number: a 150 by 150 px view at (100, 200) gives Rect(100, 200, 250, 350).
    Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    View screen = camera.getWindow().getDecorView();
    String name = camera.getResources().getResourceEntryName(id) + " at " + place;
    // isShown needs the view and every ancestor to be visible; contains tests all four edges
    // against the decor view's size.
    assertTrue(name + " on screen", view.isShown() && new Rect(0, 0, screen.getWidth(), screen.getHeight()).contains(place));
    float dp = camera.getResources().getDisplayMetrics().density;
    // At xxhdpi the density is 3, so the floor is 96 px; a view 40 by 120 px fails on its width.
    assertTrue(name + " at least 32 dp", place.width() >= 32 * dp && place.height() >= 32 * dp);
    return place;
  }

  private void tapAt(CameraActivity camera, float x, float y) {
    // Both events share one down time, and the up is stamped 50 ms later, so the pair reads as a
    // short tap.
    long now = SystemClock.uptimeMillis();
    // Dispatching through the activity lets the view hierarchy route the touch by its coordinates
    // to whatever view lies there.
    camera.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    camera.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    // Idling runs any work the up event posted, such as the click, before the caller checks its
    // effect.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void agreeAndStartIsTappedAtItsPlace() {
    CameraActivity camera = firstLaunch();
    Rect ok = placeOnScreen(camera, R.id.take_agreement_ok_btn);

    // exactCenterX and exactCenterY give float centres; Rect(100, 200, 250, 350) is tapped at
    // (175, 275).
    tapAt(camera, ok.exactCenterX(), ok.exactCenterY());

    assertTrue(AppPreferences.getInstance().getAgreement());
    // The agreement is expected to lead straight to the camera permission request, which the
    // shadow records as the last request.
    assertArrayEquals(new String[] {Manifest.permission.CAMERA},
        shadowOf(camera).getLastRequestedPermission().requestedPermissions);
  }

  @Test
  public void theBottomBarButtonsLieApart() {
    CameraActivity camera = firstLaunch();
    int[] ids = {R.id.take_filters, R.id.take_btn_beauty, R.id.take_btn_shoot, R.id.take_btn_style,
        R.id.take_gallery_view};
    Rect[] places = new Rect[ids.length];
    // Each new Rect is compared with all earlier ones, so every pair is checked once: five buttons
    // give ten checks.
    for (int i = 0; i < ids.length; i++) {
      places[i] = placeOnScreen(camera, ids[i]);
      for (int j = 0; j < i; j++) {
        assertFalse(places[j] + " and " + places[i], Rect.intersects(places[j], places[i]));
      }
    }
  }

  @Test
  public void styleListAndEventCameraButtonsStayOffTheNormalCamera() {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    // Here the permission is granted and the agreement is set beforehand, so the normal camera
    // opens instead of the agreement screen.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    PermissionManager.cameraGrantedSubject.onNext(false);
    AppPreferences.getInstance().setAgreement(true);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    int[] ids = {R.id.style_search_button, R.id.style_default_button, R.id.style_downloading_view,
        R.id.btn_event_camera_like, R.id.event_camera_gallery_button};
    for (int id : ids) {
      // findViewById has to find each id in this layout; if one is missing, isShown throws before
      // the assertion can run.
      assertFalse(camera.getResources().getResourceEntryName(id), camera.findViewById(id).isShown());
    }
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void sideMenuArtStaysOnANarrowScreen() {
    CameraActivity camera = firstLaunch();
    // Only the direct children of layout_parent are checked, not deeper descendants.
    ViewGroup menu = camera.findViewById(R.id.layout_parent);
    int screenWidth = camera.getWindow().getDecorView().getWidth();
    for (int i = 0; i < menu.getChildCount(); i++) {
      View view = menu.getChildAt(i);
      // Hidden or zero-width children are skipped because they take no room on screen.
      if (!view.isShown() || view.getWidth() == 0) continue;
      int[] at = new int[2];
      view.getLocationOnScreen(at);
      // Only the right edge is checked: left position plus width must not pass the screen width,
      // which is 1080 px at 360 dp and xxhdpi.
      assertTrue(camera.getResources().getResourceEntryName(view.getId()) + " from x=" + at[0] + ", " + view.getWidth()
          + " px wide, on a screen " + screenWidth + " px wide", at[0] + view.getWidth() <= screenWidth);
    }
  }
}
