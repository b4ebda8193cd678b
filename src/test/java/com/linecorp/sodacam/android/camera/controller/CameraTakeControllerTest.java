package com.linecorp.sodacam.android.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.common.beauty.BeautyManager;
import com.linecorp.sodacam.android.beauty.face.shape.FaceShapePowerRepository;
import com.linecorp.sodacam.android.beauty.makeup.AppliedMakeupRepository;
import com.linecorp.sodacam.android.camera.model.CameraMode;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.FlashType;
import com.linecorp.sodacam.android.camera.model.TimerType;
import com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode.CameraModeViewModel;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.CameraPrefs;
import com.linecorp.sodacam.android.camera.record.model.RecordState;
import unnamed.VideoController;

/** The camera's take controller. Camera settings (job 24): the flash button toggles per mode, a mode change maps the
 *  flash and the flash is kept for the next start (a torch comes back as on); the shutter timer counts down once a
 *  second and a second press cancels it. Video (job 15): the recorder's start and finish reach the camera model, and a
 *  finished video that is not saved directly goes on to the confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraTakeControllerTest {
  private FragmentActivity activity;
  private CameraModel model;

  private CameraTakeController controller() {
    activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    model = new CameraModel(new CameraModel.CameraRunMode());
    return new CameraTakeController(activity, model, new VideoController(),
        new BeautyManager(activity, BeautyManager.Location.CAMERA), new AppliedMakeupRepository(), new FaceShapePowerRepository());
  }

  @Test
  public void flashFollowsTheModeAndIsRemembered() {
    CameraTakeController controller = controller();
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

  @Test
  public void timerCountsDownEachSecondAndASecondPressCancels() {
    CameraTakeController controller = controller();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    File storage = Environment.getExternalStorageDirectory();
    ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
    CameraModel.Companion.setTimerType(TimerType.S_3);
    CameraEventViewModel events = new ViewModelProvider(activity).get(CameraEventViewModel.class);
    TestObserver<Integer> counts = events.observeTimerCount().test();
    try {
      assertFalse(controller.onShutterClicked(false));
      assertTrue(model.isTimerMode());
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      counts.assertValues(3, 2, 1);

      assertFalse(controller.onShutterClicked(false));
      assertFalse(model.isTimerMode());
      ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
      counts.assertValues(3, 2, 1);
    } finally {
      CameraModel.Companion.setTimerType(TimerType.OFF);
    }
  }

  @Test
  public void finishedVideoGoesToTheConfirmScreen() {
    CameraTakeController controller = controller();
    CameraPrefs.getInstance().setAutoSave(false);
    TestObserver<CameraModel.ScreenState> screens = model.screenState.test();

    controller.startVideoRecording();
    // The recorder's own start report and FINISH status are sent here by hand: in the current build nothing drives the
    // recorder's status (no prepare, start report or FINISH after stopRecording; see the wave report).
    controller.getVideoController().notifyStart();
    ShadowLooper.idleMainLooper();
    assertTrue(model.isVideoRecording.getValue());

    controller.getVideoController().setStatus(RecordState.FINISH);
    ShadowLooper.idleMainLooper();
    assertFalse(model.isVideoRecording.getValue());
    screens.assertValues(CameraModel.ScreenState.PREVIEW, CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_CONFIRM);
  }
}
