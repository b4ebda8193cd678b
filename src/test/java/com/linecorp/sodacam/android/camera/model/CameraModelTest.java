/*
 * Exercises CameraModel through its nested CameraRunMode. detectCameraMode first fills a run mode
 * from a launch Intent, and that run mode is then handed to the CameraModel constructor, whose
 * queries and setters reflect it. The first test covers three launches: the preview activity, an
 * eventcamera scheme extra and a video-capture request. The second walks smart blur through usable
 * and unusable states.
 */
package com.linecorp.sodacam.android.camera.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.linecorp.sodacam.android.camera.PreviewCameraActivity;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera model's rules. Event, preview and feed cameras: each launch selects its run mode, and the
 *  camera for others (event run mode) takes photos only, without flash. Smart blur: blur that becomes
 *  unusable switches off and comes back when it is usable again. */
@RunWith(RobolectricTestRunner.class)
public class CameraModelTest {
  @Test
  public void eachLaunchSelectsItsRunMode() {
    CameraModel.CameraRunMode preview = new CameraModel.CameraRunMode();
    // The preview activity's own createIntent builds this launch, and the preview camera is
    // expected to keep a normal run mode.
    preview.detectCameraMode(PreviewCameraActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "p"), false);
    assertTrue(new CameraModel(preview).isPreviewCamera());
    assertTrue(preview.runMode.isNormal());

    CameraModel.CameraRunMode feed = new CameraModel.CameraRunMode();
    // A bare Intent carrying only the scheme-type extra makes this the feed camera rather than a
    // normal one.
    feed.detectCameraMode(new Intent().putExtra(CameraTakeFragment.KEY_SCHEME_TYPE, "eventcamera"), false);
    CameraModel feedModel = new CameraModel(feed);
    assertTrue(feedModel.isFeedCamera());
    assertFalse(feedModel.isNormalCamera());

    CameraModel.CameraRunMode others = new CameraModel.CameraRunMode();
    // A video-capture request with the flag true lands in EVENT_CAMERA but is limited to
    // PHOTO_ONLY, so a video request still yields photos.
    others.detectCameraMode(new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE), true);
    assertEquals(CameraModel.CameraRunMode.RunMode.EVENT_CAMERA, others.runMode);
    assertEquals(CameraModel.CameraRunMode.Supported.PHOTO_ONLY, others.supported);
    CameraModel othersModel = new CameraModel(others);
    // Setting flash ON is expected not to hold: reading it back gives OFF for this run mode.
    othersModel.setFlashType(FlashType.ON);
    assertEquals(FlashType.OFF, othersModel.getFlashType());
    assertTrue(others.runMode.isInstantMode());
  }

  @Test
  public void blurSwitchedOffWhileUnusableComesBack() {
    CameraModel model = new CameraModel(new CameraModel.CameraRunMode());
    // Blur is marked usable and then toggled, giving the on state the rest of the test starts
    // from.
    model.setUsableBlur(true);
    model.toggleBlur();
    assertTrue(model.isBlurOn());

    // Losing usability switches blur off, and regaining it restores the earlier on state, so the
    // user's choice is kept apart from usability.
    model.setUsableBlur(false);
    assertFalse(model.isBlurOn());
    model.setUsableBlur(true);
    assertTrue(model.isBlurOn());

    // Once blur is toggled off by hand, an unusable-then-usable cycle leaves it off: only blur
    // that was on when it became unusable comes back.
    model.toggleBlur();
    model.setUsableBlur(false);
    model.setUsableBlur(true);
    assertFalse(model.isBlurOn());
  }
}
