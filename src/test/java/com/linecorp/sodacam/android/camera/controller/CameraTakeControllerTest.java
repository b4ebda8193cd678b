package com.linecorp.sodacam.android.camera.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.os.Environment;
import android.view.Surface;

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
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.CameraPrefs;
import com.linecorp.sodacam.android.camera.record.model.RecordState;
import unnamed.EglCore;
import unnamed.OutputFilter;
import unnamed.RecordEncoder;
import unnamed.VideoController;
import unnamed.VideoRenderHelper;
import com.linecorp.sodacam.android.infra.model.Size;

/** The camera's take controller. Camera settings: the flash button toggles per mode, a mode change maps the
 *  flash and the flash is kept for the next start (a torch comes back as on); the shutter timer counts down once a
 *  second and a second press cancels it. Video: a recording started by the controller runs through the
 *  renderer's per-frame recorder (prepare, start report, encoding; the stop's save ends the streams, the audio before the
 *  muxer closes, and sends FINISH), a finished video that is not saved directly goes on to the confirm screen, and a
 *  cancelled one lets its encoder and muxer go. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraTakeControllerTest.SurfaceEncoderEnd.class, CameraTakeControllerTest.MuxerStop.class})
public class CameraTakeControllerTest {
  /** Robolectric's codecs take no input surface, so a surface encoder's end of stream is queued as a device's
   *  encoder would send it: an empty last buffer flagged END_OF_STREAM. */
  @Implements(MediaCodec.class)
  public static class SurfaceEncoderEnd extends ShadowMediaCodec {
    @RealObject private MediaCodec codec;

    @Implementation
    protected void signalEndOfInputStream() {
      codec.queueInputBuffer(codec.dequeueInputBuffer(-1), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
    }
  }

  /** Robolectric's muxer, noting each stop and whether the recording's microphone was still on at that moment
   *  (audio the encoder had not yet drained then never reaches the file). */
  @Implements(MediaMuxer.class)
  public static class MuxerStop extends ShadowMediaMuxer {
    static volatile AudioRecord mic;
    static volatile int stops;
    static volatile boolean micOnAtStop;

    @Implementation
    protected static void nativeStop(long nativeObject) {
      stops++;
      micOnAtStop = mic != null && mic.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
      ShadowMediaMuxer.nativeStop(nativeObject);
    }
  }

  private FragmentActivity activity;
  private CameraModel model;

  private CameraTakeController controller() {
    activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    MuxerStop.stops = 0;
    ShadowAudioRecord.setSourceProvider(record -> {
      MuxerStop.mic = record;
      return new ShadowAudioRecord.AudioRecordSource() {};
    });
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

  @Test(timeout = 20000)
  public void recordedVideoIsFinishedAndGoesToTheConfirmScreen() {
    CameraTakeController controller = controller();
    CameraPrefs.getInstance().setAutoSave(false);
    TestObserver<CameraModel.ScreenState> screens = model.screenState.test();
    VideoController recorder = controller.getVideoController();
    TestObserver<RecordState> states = recorder.getStatus().test();
    // The camera renderer's recording helper, joined as CameraRenderer joins it (the screen hands it the recorder
    // and the controller). CameraRenderer's GL loop is not run here: the test feeds the frames it would hand over
    // after each window swap, on a window surface of Robolectric's EGL (GL calls draw nothing under Robolectric).
    VideoRenderHelper frames = new VideoRenderHelper();
    frames.setVideoController(recorder);
    frames.setController(controller);
    RecordEncoder window = new RecordEncoder(new EglCore(), new Surface(new SurfaceTexture(0)), false);

    controller.startVideoRecording();
    for (int i = 0; i < 3; i++) {
      frames.drawFrame(1, new Size(1080, 1440), window, new OutputFilter(), 1080, 1440, false, null, false);
    }
    ShadowLooper.idleMainLooper();
    assertTrue(model.isVideoRecording.getValue());
    assertTrue(recorder.getVideoModel().hasStarted());

    // The stop button's recorder call (stopVideoRecording's other lines need the screen's center layout).
    recorder.stopRecording();
    frames.drawFrame(1, new Size(1080, 1440), window, new OutputFilter(), 1080, 1440, false, null, false);
    ShadowLooper.idleMainLooper();

    states.assertValues(RecordState.IDLE, RecordState.START, RecordState.PREPARE, RecordState.READY,
        RecordState.RECODING, RecordState.SAVE, RecordState.FINISH);
    // The clip's streams ended: the muxer was closed with the video written, and the microphone was let go
    // before that, its last audio drained into the file.
    assertTrue(recorder.getVideoModel().getVideoFile().length() > 0);
    assertFalse(recorder.isMuxerReady());
    assertEquals(1, MuxerStop.stops);
    assertFalse(MuxerStop.micOnAtStop);
    assertFalse(model.isVideoRecording.getValue());
    screens.assertValues(CameraModel.ScreenState.PREVIEW, CameraModel.ScreenState.WAITING_UNTIL_MOVE_TO_CONFIRM);
  }

  /** A cancelled recording lets its encoder go: the renderer's next frames report the cancel, stop the
   *  video encoder's thread and close the muxer. */
  @Test(timeout = 20000)
  public void cancelledVideoReleasesTheEncoderAndMuxer() {
    CameraTakeController controller = controller();
    VideoController recorder = controller.getVideoController();
    TestObserver<RecordState> states = recorder.getStatus().test();
    VideoRenderHelper frames = new VideoRenderHelper();
    frames.setVideoController(recorder);
    frames.setController(controller);
    RecordEncoder window = new RecordEncoder(new EglCore(), new Surface(new SurfaceTexture(0)), false);
    Set<Thread> before = encoderThreads();

    controller.startVideoRecording();
    for (int i = 0; i < 3; i++) {
      frames.drawFrame(1, new Size(1080, 1440), window, new OutputFilter(), 1080, 1440, false, null, false);
    }
    ShadowLooper.idleMainLooper();
    assertTrue(model.isVideoRecording.getValue());
    assertFalse(before.containsAll(encoderThreads()));

    controller.cancelVideoRecording();
    for (int i = 0; i < 2; i++) {
      frames.drawFrame(1, new Size(1080, 1440), window, new OutputFilter(), 1080, 1440, false, null, false);
    }
    ShadowLooper.idleMainLooper();

    states.assertValues(RecordState.IDLE, RecordState.START, RecordState.PREPARE, RecordState.READY,
        RecordState.RECODING, RecordState.CANCEL, RecordState.IDLE);
    assertFalse(model.isVideoRecording.getValue());
    assertTrue(before.containsAll(encoderThreads()));
    assertEquals(1, MuxerStop.stops);
  }

  /** Discarding a recording's marked clip (the recorder's second stop without saving) reports the cancel itself,
   *  before the renderer's next frame. */
  @Test(timeout = 20000)
  public void discardingTheMarkedClipReportsTheCancel() {
    CameraTakeController controller = controller();
    VideoController recorder = controller.getVideoController();
    TestObserver<RecordState> states = recorder.getStatus().test();
    VideoRenderHelper frames = new VideoRenderHelper();
    frames.setVideoController(recorder);
    frames.setController(controller);
    RecordEncoder window = new RecordEncoder(new EglCore(), new Surface(new SurfaceTexture(0)), false);
    controller.startVideoRecording();
    for (int i = 0; i < 3; i++) {
      frames.drawFrame(1, new Size(1080, 1440), window, new OutputFilter(), 1080, 1440, false, null, false);
    }

    recorder.stopRecording(false); // marks the clip
    recorder.stopRecording(false); // discards it
    states.assertValues(RecordState.IDLE, RecordState.START, RecordState.PREPARE, RecordState.READY,
        RecordState.RECODING, RecordState.CANCEL);
    frames.drawFrame(1, new Size(1080, 1440), window, new OutputFilter(), 1080, 1440, false, null, false);
  }

  /** The live threads of video encoders (VideoEncoderThread's). */
  private static Set<Thread> encoderThreads() {
    Set<Thread> threads = new HashSet<>();
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.isAlive() && thread.getName().equals("TextureMovieEncoder")) {
        threads.add(thread);
      }
    }
    return threads;
  }
}
