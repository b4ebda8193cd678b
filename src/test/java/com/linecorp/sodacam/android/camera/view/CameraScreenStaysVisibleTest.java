/*
 * Launches CameraActivity under Robolectric with one shadowed back camera, mounted storage and
 * granted permissions, then opens a layer and checks which of the camera screen's views stay
 * shown. start prepares the environment, builds the activity into the camera field and returns the
 * fragment tagged CAMERA. tap reads that field, so start has to run first in each test. Unlike the
 * host test, this one does not wait for the camera to reach OPENED and idles the main looper only
 * once during setup.
 */
package com.linecorp.sodacam.android.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.beauty.Beauty2DepthType;
import com.linecorp.sodacam.android.beauty.BeautyViewModel;
import com.linecorp.sodacam.android.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppPreferences;
import unnamed.PermissionManager;

/**
 * Opening the "more" layer or a second-depth beauty list hides the camera's top bar, not the
 * whole camera screen (the layer itself and the preview stay shown).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class)
public class CameraScreenStaysVisibleTest {
  /**
   * Set by start and read by tap and the assertions. JUnit creates a fresh test instance for each
   * test method, so no activity carries over between tests.
   */
  private CameraActivity camera;

  private CameraTakeFragment start() {
    // Only a back camera, id 0, is registered here.
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    // One idle runs the work posted during setup before the fragment is looked up.
    shadowOf(Looper.getMainLooper()).idle();
    return (CameraTakeFragment) camera.getSupportFragmentManager().findFragmentByTag("CAMERA");
  }

  private void tap(int id) {
    View view = camera.findViewById(id);
    // The view has to be shown before it is clicked, and the failure message names it by its
    // resource entry name.
    assertTrue(camera.getResources().getResourceEntryName(id) + " is on screen", view.isShown());
    view.performClick();
    // Idling after the click runs its posted work, so the caller's checks see the result.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void openingMoreLeavesTheCameraScreenShown() {
    CameraTakeFragment screen = start();
    tap(R.id.take_more_btn);

    // The fragment's root stays VISIBLE while only the top buttons turn INVISIBLE; this split is
    // what the test pins down.
    assertEquals(View.VISIBLE, screen.requireView().getVisibility());
    assertTrue("the more layer's timer is on screen", camera.findViewById(R.id.take_more_timer).isShown());
    assertTrue("the preview is on screen", camera.findViewById(R.id.take_camera_preview_layout).isShown());
    assertEquals(View.INVISIBLE, camera.findViewById(R.id.take_top_buttons_layout).getVisibility());
  }

  @Test
  public void openingABeautySubListLeavesTheCameraScreenShown() {
    CameraTakeFragment screen = start();
    tap(R.id.take_btn_beauty);
    // What the face list's face-ratio entry does when tapped.
    new ViewModelProvider(camera).get(BeautyViewModel.class).open2Depth(Beauty2DepthType.FACE_RATIO);
    // The looper is idled so that work posted by open2Depth runs before the checks.
    shadowOf(Looper.getMainLooper()).idle();

    // With the second-depth list open, the fragment root, the preview and the bottom bar are all
    // expected to remain shown.
    assertEquals(View.VISIBLE, screen.requireView().getVisibility());
    assertTrue("the preview is on screen", camera.findViewById(R.id.take_camera_preview_layout).isShown());
    assertTrue("the bottom bar is on screen", camera.findViewById(R.id.take_bottom_btn_layout).isShown());
  }
}
