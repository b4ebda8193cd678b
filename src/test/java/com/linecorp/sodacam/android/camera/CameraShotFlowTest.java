package com.linecorp.sodacam.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.common.camerakit.hardware.HardwareCamera;
import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel;
import com.linecorp.sodacam.android.camera.controller.CameraEventViewModel;
import com.linecorp.sodacam.android.camera.controller.PhotoSaveResult;
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel;
import com.linecorp.sodacam.android.camera.model.CameraMode;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.TimerType;
import com.linecorp.sodacam.android.camera.record.model.RecordState;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.setting.SaveRouteActivity;
import com.linecorp.sodacam.android.setting.SaveRouteType;
import com.linecorp.sodacam.android.setting.SetSaveRouteActivity;
import com.linecorp.sodacam.android.setting.SettingFragment;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AppPreferences;
import unnamed.CameraPrefs;
import unnamed.PermissionManager;
import unnamed.SaveRouteSettings;
import unnamed.SavedMediaHolder;
import unnamed.VideoController;

/**
 * What a shot leads to on the camera screen of a user who agreed and granted the camera and photos before: the camera
 * opens at the start without a tap; a taken picture (from the step where the controller has the bitmap: the take
 * itself waits for a GL frame) shows the confirm layer, whose share opens the share bar and whose save writes the
 * photo, in the save location picked in the settings; in Video mode a tap records, the next tap
 * stops and the clip shows in the video confirm; a capture for another app returns the photo or the video in
 * the caller's EXTRA_OUTPUT; a burst of five saves five shots; four layout cells make one picture;
 * a timer shot counts 3, 2, 1, and a phone with only a back camera opens that one; back leaves
 * the screen when no finish ad is ready, its first press showing the exit hint's words. The preview texture
 * and each drawn frame are handed in where the renderer (GL, which the host can't draw) hands them.
 * Own sandbox: androidx's FileProvider keeps the roots of its first use, an earlier test's sandbox folders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "sandbox.camerashotflowtest")
public class CameraShotFlowTest {
  @Before
  public void returningUser() {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    ShadowCamera.addCameraInfo(1, front);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000); // 4 GB free
  }

  @After
  public void settingsOff() throws InterruptedException {
    CameraModel.Companion.setTimerType(TimerType.OFF); // a static setting: it would carry over to later tests
    RxJavaPlugins.reset();
    Thread.sleep(450); // the app takes one tap in 400 ms (ThrottleRegistry, static too): else the next test's is lost
  }

  /** What the main thread threw without a handler (an Rx stream's error), as a device would crash on. */
  private final List<Throwable> thrown = new ArrayList<>();

  private CameraActivity start(Intent intent) {
    Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> thrown.add(error));
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return camera;
  }

  /** The camera opened and the renderer handed it its preview texture (CameraTextureSource): the preview runs. */
  private CameraActivity startPreview(Intent intent) throws InterruptedException {
    CameraPrefs.getInstance().setAutoSave(false);
    CameraActivity camera = start(intent);
    await(() -> status(camera) == HardwareCamera.CameraStatus.OPENED);
    screen(camera).getController().setPreviewTexture(new SurfaceTexture(0));
    await(() -> status(camera) == HardwareCamera.CameraStatus.OPENED_AND_PREVIEW);
    return camera;
  }

  private static void tap(CameraActivity camera, int id) {
    assertTrue(camera.getResources().getResourceEntryName(id) + " is on screen", camera.findViewById(id).isShown());
    camera.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the shutter takes its tap 100 ms later
  }

  /** Taps "Video" in the mode list under the shutter. */
  private static void videoMode(CameraActivity camera) {
    RecyclerView modes = camera.findViewById(R.id.camera_mode_recycler_view);
    assertTrue("the mode list is on screen", modes.isShown());
    for (int i = 0; i < modes.getChildCount(); i++) {
      TextView name = modes.getChildAt(i).findViewById(R.id.tv_mode_name);
      if (name.getText().toString().equals(CameraMode.VIDEO.getDisplayName())) modes.getChildAt(i).performClick();
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(screen(camera).getController().isVideoMode());
  }

  /** The renderer's next frame draws a requested capture: a layout cell it keeps, or the (joined) picture it reads back. */
  private static boolean drawFrame(CameraActivity camera, boolean picture) {
    CameraModel model = screen(camera).getController().cameraModel;
    if (!model.capturePreviewFrame) return false;
    model.capturePreviewFrame = false;
    if (picture) {
      screen(camera).getController().onPreviewBitmapTaken(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
    } else {
      screen(camera).getController().onLayoutShotTaken();
    }
    shadowOf(Looper.getMainLooper()).idle();
    return true;
  }

  private static CameraTakeFragment screen(CameraActivity camera) {
    return (CameraTakeFragment) camera.getSupportFragmentManager().findFragmentByTag("CAMERA");
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    for (Deadline wait = Deadline.start(); wait.running() && !done.getAsBoolean(); ) {
      Thread.sleep(50); // the device opens and the files are written on other threads
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static HardwareCamera.CameraStatus status(CameraActivity camera) {
    return screen(camera).getController().getCameraController().getState().getStatus();
  }

  /** The controller has the taken picture and hands it on (not saved at once: auto-save is off). */
  private static View takePicture(CameraActivity camera) {
    Bitmap picture = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
    picture.eraseColor(Color.RED);
    screen(camera).getController().onPreviewBitmapTaken(picture);
    shadowOf(Looper.getMainLooper()).idle();
    return camera.findViewById(R.id.confirm_bottom_view);
  }

  /** A finger's tap through the screen's window as it is laid out (WindowTouch). */
  private static void tap(Activity screen, View view) {
    shadowOf(Looper.getMainLooper()).idle();
    WindowTouch.tap(screen.getWindow().getDecorView(), view);
  }

  @Test
  public void theCameraOpensAtOnceAndAShotShowsTheConfirmLayerWhoseShareAndSaveAct() throws Exception {
    CameraPrefs.getInstance().setAutoSave(false); // the user's setting: each shot goes to the confirm screen
    CameraActivity camera = start(new Intent(Intent.ACTION_MAIN));
    await(() -> status(camera) == HardwareCamera.CameraStatus.OPENED);
    assertEquals("opened without a tap", HardwareCamera.CameraStatus.OPENED, status(camera));

    View confirm = takePicture(camera);
    assertTrue(confirm != null && confirm.isShown());

    camera.findViewById(R.id.share).performClick();
    await(() -> camera.findViewById(R.id.bottom_share).getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, camera.findViewById(R.id.bottom_share).getVisibility());

    camera.findViewById(R.id.confirm_btn).performClick();
    await(() -> !screen(camera).getController().cameraModel.getTakenFileName().isEmpty());
    File saved = new File(screen(camera).getController().cameraModel.getTakenFileName());
    assertTrue(saved + " written", saved.length() > 0);
  }

  /**
   * On the laid-out phone screen a touch on the confirm screen's Save saves the photo; the shutter bar under
   * the confirm bar steps aside, so the touch takes no new shot, and comes back once the photo is saved.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void saveOnTheConfirmScreenSavesThePhotoAndTakesNoOther() throws Exception {
    CameraActivity camera = startPreview(new Intent(Intent.ACTION_MAIN));
    WindowTouch.tap(camera, camera.findViewById(R.id.take_btn_shoot));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the shutter takes its tap 100 ms later
    assertTrue("the shot is taken", drawFrame(camera, true));
    CameraModel model = screen(camera).getController().cameraModel;

    WindowTouch.tap(camera, camera.findViewById(R.id.confirm_btn));
    assertFalse("no new capture", model.capturePreviewFrame);
    await(() -> !model.getTakenFileName().isEmpty());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the save mark's fade

    assertTrue(new File(model.getTakenFileName()).length() > 0);
    assertFalse(model.capturePreviewFrame);
    assertTrue(camera.findViewById(R.id.take_btn_shoot).isShown());
  }

  /**
   * The save location picked through the settings (its row, the save-location screen's button, the list's
   * DCIM/SODA row) is shown when the screen comes back and when it is opened again, and the next shot is saved there.
   */
  @Test
  public void thePickedSaveLocationStaysAndTheShotIsSavedThere() throws Exception {
    CameraPrefs.getInstance().setAutoSave(false);
    String soda = SaveRouteSettings.getLocationPath(SaveRouteType.DCIM_SODA);
    AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    SettingFragment settings = new SettingFragment();
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
    settings.requireView().findViewById(R.id.settings_storage_route_item).performClick();
    ActivityController<SaveRouteActivity> route =
        Robolectric.buildActivity(SaveRouteActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    tap(route.get(), route.get().findViewById(R.id.confirm_textview));
    SetSaveRouteActivity list =
        Robolectric.buildActivity(SetSaveRouteActivity.class, shadowOf(route.get()).getNextStartedActivity()).setup().get();
    RecyclerView rows = list.findViewById(R.id.save_route_recyclerview);
    shadowOf(Looper.getMainLooper()).idle();
    View sodaRow = null; // the row that reads DCIM/SODA, as the user sees it on the screen
    for (int i = 0; i < rows.getChildCount(); i++) {
      TextView path = rows.getChildAt(i).findViewById(R.id.location_path);
      if (soda.equals(path.getText().toString())) sodaRow = rows.getChildAt(i);
    }
    tap(list, sodaRow);
    tap(list, list.findViewById(R.id.close_imageview));
    assertTrue(list.isFinishing());

    route.pause().resume(); // back on the save-location screen
    assertEquals(soda, ((TextView) route.get().findViewById(R.id.location_path)).getText().toString());
    route.pause().stop().destroy();
    SaveRouteActivity reopened = Robolectric.buildActivity(SaveRouteActivity.class).setup().get();
    assertEquals(soda, ((TextView) reopened.findViewById(R.id.location_path)).getText().toString());

    CameraActivity camera = start(new Intent(Intent.ACTION_MAIN));
    await(() -> status(camera) == HardwareCamera.CameraStatus.OPENED);
    takePicture(camera);
    camera.findViewById(R.id.confirm_btn).performClick();
    await(() -> !screen(camera).getController().cameraModel.getTakenFileName().isEmpty());
    assertEquals("the photo's place in the gallery", soda, new File(SavedMediaHolder.info.getAbsolutePath()).getParent());
  }

  @Test
  public void inVideoModeATapRecordsAndTheNextTapStopsAndShowsTheClip() throws Exception {
    CameraActivity camera = startPreview(new Intent(Intent.ACTION_MAIN));
    videoMode(camera);
    VideoController recorder = screen(camera).getController().getVideoController();

    tap(camera, R.id.take_btn_shoot);
    assertTrue("the tap starts the recording", recorder.isRecording());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a clip long enough to be kept
    tap(camera, R.id.take_btn_shoot);
    assertFalse("the next tap stops it", recorder.isRecording());
    recorder.setStatus(RecordState.FINISH); // the renderer's next frame ends the file
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(camera.findViewById(R.id.confirm_bottom_view).isShown());
    assertEquals(View.VISIBLE, camera.findViewById(R.id.confirm_preview_video_layout).getVisibility());
  }

  @Test
  public void aCaptureForAnotherAppReturnsThePhotoInItsOutput() throws Exception {
    File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "caller-output.jpg");
    CameraPrefs.getInstance().setAutoSave(false); // with it on, the confirm's save renders the picture again (GL)
    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
    CameraActivity camera = start(capture);
    await(() -> status(camera) == HardwareCamera.CameraStatus.OPENED);

    takePicture(camera);
    camera.findViewById(R.id.confirm_btn).performClick();
    await(camera::isFinishing);

    ShadowActivity shadow = shadowOf(camera);
    assertTrue(camera.isFinishing());
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    assertEquals(Uri.fromFile(output), shadow.getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    assertTrue("the photo is in the caller's file", output.length() > 0);
  }

  @Test
  public void aVideoCaptureForAnotherAppReturnsTheVideoInItsOutput() throws Exception {
    File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "caller-output.mp4");
    Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
    CameraActivity camera = startPreview(capture);
    assertTrue("it opens in Video mode", screen(camera).getController().isVideoMode());

    VideoController recorder = screen(camera).getController().getVideoController();
    tap(camera, R.id.take_btn_shoot);
    File recorded = recorder.getVideoModel().getOutputFile();
    recorded.getParentFile().mkdirs();
    java.nio.file.Files.write(recorded.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'}); // the muxer's file
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    tap(camera, R.id.take_btn_shoot);
    recorder.setStatus(RecordState.FINISH);
    shadowOf(Looper.getMainLooper()).idle();
    camera.findViewById(R.id.confirm_btn).performClick();
    await(camera::isFinishing);

    assertTrue(camera.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    assertEquals(Uri.fromFile(output), shadowOf(camera).getResultIntent().getData());
    assertEquals(8, output.length());
  }

  @Test
  public void aBurstOfFiveTakesAndSavesFiveShots() throws Exception {
    CameraActivity camera = startPreview(new Intent(Intent.ACTION_MAIN));
    TestScheduler clock = new TestScheduler(); // the countdown before each shot ticks on Rx's clock
    RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    CameraEventViewModel events = new ViewModelProvider(camera).get(CameraEventViewModel.class);
    TestObserver<PhotoSaveResult> saved = events.observePhotoSaved().test();
    TestObserver<kotlin.Unit> ended = events.observeTakeCompleted().test();
    tap(camera, R.id.burst_shot_btn);
    assertEquals(5, new ViewModelProvider(camera).get(BurstShotViewModel.class).getCount());

    tap(camera, R.id.take_btn_shoot);
    int shots = 0;
    for (int tick = 0; tick < 40; tick++) {
      clock.advanceTimeBy(800, TimeUnit.MILLISECONDS);
      shadowOf(Looper.getMainLooper()).idle();
      if (drawFrame(camera, true)) shots++;
    }
    await(() -> saved.values().size() >= 5);

    assertEquals(5, shots);
    assertEquals("five photos saved, each reported once", 5, saved.values().size());
    assertEquals("and each take ended once", 5, ended.values().size());
    assertFalse(new ViewModelProvider(camera).get(BurstShotViewModel.class).isBursting());
    assertEquals(new ArrayList<>(), thrown);
  }

  @Test
  public void fourLayoutCellsAreTakenAndTheirPictureReachesTheConfirmLayer() throws Exception {
    CameraActivity camera = startPreview(new Intent(Intent.ACTION_MAIN));
    tap(camera, R.id.layout_mode_btn); // 2×2 at first
    LayoutPictureViewModel layout = new ViewModelProvider(camera).get(LayoutPictureViewModel.class);

    for (int cell = 0; cell < 4; cell++) {
      tap(camera, R.id.take_btn_shoot);
      assertTrue("cell " + cell + " is captured", drawFrame(camera, cell == 3)); // the last draws the joined picture
    }

    assertEquals(4, layout.getShotCount());
    assertTrue(camera.findViewById(R.id.confirm_bottom_view).isShown());
    assertEquals(new ArrayList<>(), thrown);
  }

  @Test
  public void aThreeSecondTimerCountsDownAndTakesTheShot() throws Exception {
    CameraActivity camera = startPreview(new Intent(Intent.ACTION_MAIN));
    tap(camera, R.id.take_more_btn);
    tap(camera, R.id.take_more_timer);
    camera.onBackPressed(); // closes the layer
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(TimerType.S_3, CameraModel.Companion.getTimerType());
    List<String> countdown = new ArrayList<>();
    TextView count = camera.findViewById(R.id.take_picture_timer_text_view);
    count.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence text, int start, int before, int after) {}
      @Override public void onTextChanged(CharSequence text, int start, int before, int after) {}
      @Override public void afterTextChanged(Editable text) { countdown.add(text.toString()); }
    });

    tap(camera, R.id.take_btn_shoot);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

    assertEquals(List.of("3", "2", "1"), countdown);
    assertTrue("the shot is taken", drawFrame(camera, true));
    assertTrue(camera.findViewById(R.id.confirm_bottom_view).isShown());
    assertEquals(new ArrayList<>(), thrown);
  }

  @Test
  public void aPhoneWithOnlyABackCameraOpensItAtTheStart() throws Exception {
    ShadowCamera.clearCameraInfo(); // this phone has no front camera, which the screen asks for first
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);

    CameraActivity camera = startPreview(new Intent(Intent.ACTION_MAIN));

    assertEquals(HardwareCamera.CameraStatus.OPENED_AND_PREVIEW, status(camera));
    assertFalse("its back camera", screen(camera).getController().isFrontCamera());
  }

  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void backLeavesTheCameraScreenWhenNoFinishAdIsReady() {
    CameraActivity camera = start(new Intent(Intent.ACTION_MAIN));

    camera.onBackPressed(); // the first press only shows the back-press alert
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(camera.isFinishing());
    TextView hint = camera.findViewById(R.id.tv_close_popup);
    WindowTouch.layOut(camera);
    assertTrue("the exit hint shows", hint.isShown() && hint.getWidth() > 0);
    assertEquals(camera.getString(R.string.ad_finish_splash_close_popup), hint.getText().toString());
    assertTrue("the exit hint has a background of its own", hint.getBackground() instanceof GradientDrawable);
    int back = hint.getBackgroundTintList() != null ? hint.getBackgroundTintList().getDefaultColor()
        : ((GradientDrawable) hint.getBackground()).getColor().getDefaultColor();
    for (int preview : new int[] {Color.WHITE, Color.BLACK}) { // it reads over a bright or a dark preview
      double contrast = ColorUtils.calculateContrast(hint.getCurrentTextColor(), ColorUtils.compositeColors(back, preview));
      assertTrue("the hint's contrast over the preview is " + contrast, contrast >= 4.5);
    }
    camera.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(camera.isFinishing());
    assertEquals("no finish ad was ready", null, camera.getSupportFragmentManager().findFragmentByTag("FinishSplashFragment"));
  }
}
