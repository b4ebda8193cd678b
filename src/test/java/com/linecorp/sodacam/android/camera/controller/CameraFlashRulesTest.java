package com.linecorp.sodacam.android.camera.controller;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.common.beauty.BeautyManager;
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapePowerRepository;
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository;
import com.linecorp.sodacam.android.camera.model.CameraMode;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.FlashType;
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CameraPrefs;
import unnamed.VideoController;

/** Camera settings, flash (job 24): the flash button toggles per mode, a mode change maps the flash,
 *  and the chosen flash is kept for the next start (a torch comes back as on). */
@RunWith(RobolectricTestRunner.class)
public class CameraFlashRulesTest {
  @Test
  public void flashFollowsTheModeAndIsRemembered() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    CameraModel model = new CameraModel(new CameraModel.CameraRunMode());
    CameraTakeController controller = new CameraTakeController(activity, model, new VideoController(),
        new BeautyManager(activity, BeautyManager.Location.CAMERA), new AppliedMakeupRepository(), new FaceShapePowerRepository());
    CameraModeViewModel modes = new ViewModelProvider(activity).get(CameraModeViewModel.class);

    controller.toggleFlashType();
    assertEquals(FlashType.ON, model.getFlashType());
    controller.toggleFlashType();
    assertEquals(FlashType.OFF, model.getFlashType());

    modes.setMode(CameraMode.VIDEO);
    controller.toggleFlashType();
    assertEquals(FlashType.TORCH, model.getFlashType());
    // Back to photo (no camera open yet: the front camera's rule), any flash becomes ON.
    controller.updateFlashForMode(CameraMode.PHOTO);
    assertEquals(FlashType.ON, model.getFlashType());
    controller.updateFlashForMode(CameraMode.VIDEO);
    assertEquals(FlashType.TORCH, model.getFlashType());

    CameraModel next = new CameraModel(new CameraModel.CameraRunMode());
    next.loadPreference();
    assertEquals(FlashType.ON, next.getFlashType());
    assertEquals(FlashType.ON, CameraPrefs.getInstance().getFlashType());
  }
}
