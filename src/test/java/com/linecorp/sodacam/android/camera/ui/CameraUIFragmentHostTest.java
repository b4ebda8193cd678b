/*
 * Starts the full CameraActivity under Robolectric with shadowed back and front cameras, mounted
 * storage and granted permissions, then drives the camera UI it hosts. openCamera does the setup
 * in a fixed order. It waits for the device level, registers the cameras and storage, resets the
 * shared permission subject and accepts the agreement. It then builds the activity and polls until
 * the camera controller reports OPENED. One test toggles smart blur and checks that its strength
 * bar appears and then hides. The other removes the overlay fragment and then sends a filter
 * tooltip click, which has to return without an exception.
 */
package com.linecorp.sodacam.android.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import androidx.lifecycle.ViewModelProvider;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.model.Banner;
import com.linecorp.sodacam.android.camera.vm.CameraTooltipViewModel;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.fendezo.common.camerakit.hardware.HardwareCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.fendezo.workbag.devicelevel.DeviceLevel;
import com.linecorp.sodacam.android.Deadline;

import kotlin.Unit;
import unnamed.AppPreferences;
import unnamed.BannerManager2;
import unnamed.DeviceTier;
import unnamed.PermissionManager;

/**
 * Smart blur: the camera screen hosts CameraUIFragment, so turning smart blur on in the side menu shows its
 * strength bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class)
public class CameraUIFragmentHostTest {
  @Test
  public void smartBlurShowsItsStrengthBar() throws InterruptedException {
    CameraActivity camera = openCamera();

    // The button is looked up inside the vertical menu layout, so a matching id elsewhere on
    // screen is not picked.
    View blurButton = camera.findViewById(R.id.camera_vertical_menu_layout).findViewById(R.id.smart_blur_btn);
    assertTrue("smart blur is on screen", blurButton.isShown());
    blurButton.performClick();
    // Idling the main looper runs the work the click posted before the bar is looked up.
    shadowOf(Looper.getMainLooper()).idle();

    // The null check turns a missing bar into a failed assertion rather than a
    // NullPointerException.
    View bar = camera.findViewById(R.id.blur_seekbar);
    assertTrue("the strength bar is on screen", bar != null && bar.isShown());

    blurButton.performClick(); // smart blur off again
    shadowOf(Looper.getMainLooper()).idle();
    // The same bar view found after the first click is expected to go to GONE, not INVISIBLE.
    assertEquals(View.GONE, bar.getVisibility());
  }

  /** A camera tooltip tapped after the overlay is gone runs no callback of the destroyed overlay. */
  @Test
  public void removedOverlayGetsNoTooltipClick() throws InterruptedException {
    CameraActivity camera = openCamera();
    // The camera screen fragment is registered under the tag CAMERA, and its child manager holds
    // the overlay in camera_ui_container.
    CameraTakeFragment screen = (CameraTakeFragment) camera.getSupportFragmentManager().findFragmentByTag("CAMERA");
    screen.getChildFragmentManager().beginTransaction()
        .remove(screen.getChildFragmentManager().findFragmentById(R.id.camera_ui_container)).commitNow();
    Banner banner = new Banner();
    banner.setType(Banner.TYPE_CAMERA_TOOLTIP);
    banner.setTooltipPosition(Banner.POSITION_FILTER);
    // A saved tooltip-type camera banner at the filter position, together with canShow true and
    // dismissed false, sets up the tooltip state that handleFilterClick acts on.
    BannerManager2.getInstance().saveCameraBanner(banner);
    CameraTooltipViewModel tooltips = new ViewModelProvider(camera).get(CameraTooltipViewModel.class);
    tooltips.setCanShow(true);
    tooltips.setDismissed(false);
    // The test has no assertion: returning normally is the pass condition.
    tooltips.handleFilterClick(shown -> Unit.INSTANCE); // threw "not attached to an activity"
  }

  private static CameraActivity openCamera() throws InterruptedException {
    // Smart blur is offered by the device level, which the app's start computes (on threads of its own).
    for (Deadline wait = Deadline.start(); wait.running() && DeviceTier.getDeviceLevel() == DeviceLevel.LEVEL_UNKNOWN; ) Thread.sleep(50);
    // Two camera infos are registered, id 0 facing back and id 1 facing front.
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT; // a phone's two lenses
    ShadowCamera.addCameraInfo(1, front);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // The external storage directory gets a nonzero block count and nonzero free and available
    // blocks, so storage queries report space.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    CameraTakeFragment screen = (CameraTakeFragment) camera.getSupportFragmentManager().findFragmentByTag("CAMERA");
    // Polls every 50 ms until the controller reports OPENED or the Deadline runs out. On timeout
    // the loop ends without failing, and the tests go on with whatever state was reached.
    for (Deadline wait = Deadline.start(); wait.running() && screen.getController().getCameraController().getState().getStatus()
        != HardwareCamera.CameraStatus.OPENED; ) {
      Thread.sleep(50); // the device opens on other threads
      shadowOf(Looper.getMainLooper()).idle();
    }
    // A last idle runs main-thread work posted after the OPENED status was seen.
    shadowOf(Looper.getMainLooper()).idle();
    return camera;
  }
}
