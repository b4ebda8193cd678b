package com.linecorp.sodacam.android.camera.view.verticallayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.fendezo.common.camerakit.hardware.HardwareCamera;
import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.soda.android.R;
import com.fendezo.workbag.devicelevel.DeviceLevel;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.CameraActivity;
import com.linecorp.sodacam.android.camera.burstshot.BurstShotViewModel;
import com.linecorp.sodacam.android.camera.layoutpicture.LayoutPictureViewModel;
import com.linecorp.sodacam.android.camera.model.CameraModel;
import com.linecorp.sodacam.android.camera.model.TimerType;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.AiSkinViewModel;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityModelResourceDownloadingFragment;
import com.linecorp.sodacam.android.camera.viewmodel.BackgroundColorOption;
import com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel;
import com.linecorp.sodacam.android.database.SensetimeDB;
import com.linecorp.sodacam.android.database.SensetimeResourceStatus;
import com.linecorp.sodacam.android.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import unnamed.AppPreferences;
import unnamed.CameraPrefs;
import unnamed.ContentModelEntity;
import unnamed.DeviceInfoStore;
import unnamed.PermissionManager;

/**
 * The camera's side menu and "more" layer: on the started camera screen the right-hand
 * menu shows, and its buttons (burst, layout picture, AI skin, colour light, smart blur, ratio) and the top bar's "more"
 * layer (timer) do what their code says when tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class)
public class CameraSideMenuTest {
  private CameraActivity camera;
  private boolean frontLens = true; // a phone's two lenses; a test may take one with its back lens alone

  private CameraActivity start() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    return startAsking();
  }

  /** Starts the camera with the camera permission still to be granted (as the device opens on the grant). */
  private CameraActivity startAsking() {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    Camera.CameraInfo front = new Camera.CameraInfo();
    front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    if (frontLens) ShadowCamera.addCameraInfo(1, front);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return camera;
  }

  @After
  public void resetTimer() {
    CameraModel.Companion.setTimerType(TimerType.OFF); // a static setting: it would carry over to later tests
  }

  private void tap(int id) {
    View menu = camera.findViewById(R.id.camera_vertical_menu_layout);
    View view = menu.findViewById(id) != null ? menu.findViewById(id) : camera.findViewById(id); // the top bar has a ratio button too
    assertTrue(camera.getResources().getResourceEntryName(id) + " is on screen", view.isShown());
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private <T extends androidx.lifecycle.ViewModel> T activityModel(Class<T> type) {
    return new ViewModelProvider(camera).get(type);
  }

  @Test
  public void burstButtonSetsTheBurstCount() {
    start();
    BurstShotViewModel burst = activityModel(BurstShotViewModel.class);
    int before = burst.getCount();

    tap(R.id.burst_shot_btn);

    assertNotEquals(before, burst.getCount());
  }

  @Test
  public void layoutButtonTurnsOnLayoutPicture() {
    start();
    tap(R.id.layout_mode_btn);

    assertTrue(activityModel(LayoutPictureViewModel.class).isLayoutModeEnabled());
  }

  @Test
  public void colourLightButtonTurnsOnColourLight() {
    start();
    tap(R.id.take_color_light_btn);

    assertTrue(activityModel(com.linecorp.sodacam.android.camera.viewmodel.ColorLightViewModel.class).isEnabled());
  }

  @Test
  public void ratioButtonChangesTheRatio() throws InterruptedException {
    startAsking();
    PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission(); // the camera opens on the grant
    shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
        new int[asked.requestedPermissions.length]);
    CameraTakeFragment screen = (CameraTakeFragment) camera.getSupportFragmentManager().findFragmentByTag("CAMERA");
    for (Deadline wait = Deadline.start(); wait.running() && screen.getController().getCameraController().getState().getStatus()
        != HardwareCamera.CameraStatus.OPENED; ) {
      Thread.sleep(100); // the device opens on the camera's own thread
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(HardwareCamera.CameraStatus.OPENED, screen.getController().getCameraController().getState().getStatus());
    Object before = activityModel(com.linecorp.sodacam.android.camera.CameraRatioViewModel.class).getRatio();

    tap(R.id.take_ratio_btn);

    assertNotEquals(before, activityModel(com.linecorp.sodacam.android.camera.CameraRatioViewModel.class).getRatio());
  }

  @Test
  public void smartBlurButtonTurnsBlurOnAndOffAndShowsItsTooltipEachTime() throws InterruptedException {
    List<Throwable> thrown = new ArrayList<>(); // what the main thread threw without a handler, as a device crashes on
    Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> thrown.add(error));
    start();
    CameraTakeFragment screen = (CameraTakeFragment) camera.getSupportFragmentManager().findFragmentByTag("CAMERA");
    for (Deadline wait = Deadline.start(); wait.running() && !screen.getController().isCameraOpened(); ) {
      Thread.sleep(100); // the device opens on the camera's own thread; the button shows once it is open
      shadowOf(Looper.getMainLooper()).idle();
    }
    View tooltip = camera.findViewById(R.id.smart_blur_tooltip);
    TextView text = camera.findViewById(R.id.smart_blur_tooltip_text);

    tap(R.id.smart_blur_btn);
    assertTrue(screen.getController().cameraModel.isBlurOn());
    assertEquals(View.VISIBLE, tooltip.getVisibility());
    assertEquals(camera.getString(R.string.tooltip_vertical_smartblur_on), text.getText().toString());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals("the tooltip goes after 2 s", View.GONE, tooltip.getVisibility());

    tap(R.id.smart_blur_btn);
    assertFalse(screen.getController().cameraModel.isBlurOn());
    assertEquals(View.VISIBLE, tooltip.getVisibility());
    assertEquals(camera.getString(R.string.tooltip_vertical_smartblur_off), text.getText().toString());
    assertEquals(new ArrayList<>(), thrown);
  }

  @Test
  public void aiSkinButtonTurnsOnAiSkin() {
    start();
    tap(R.id.ai_skin_btn);

    assertTrue(activityModel(AiSkinViewModel.class).isAiSkinEnabled());
  }

  /**
   * The whitelist an earlier visit stored (SENSE_GAN_SKIN 1.0) is older than the served one (1.5); on an SS
   * device with AI skin on and the HD-skin support still unknown, the camera's whitelist load raises `updating`, which
   * opens the model download screen.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void aiSkinModelDownloadOpensTheDownloadScreen() throws Exception {
    LocalAppServer.start();
    SensetimeDB db = SensetimeDB.Companion.getDatabase(RuntimeEnvironment.getApplication());
    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> db.getContentModelDao().insert(
        new ContentModelEntity("SENSE_GAN_SKIN", 1.0, "SENSE_GAN_SKIN", new ArrayList<>(), SensetimeResourceStatus.READY), cont));
    // The start's own GL check (its thread "DeviceLevelChecker") stores the host's B first: an earlier test's level
    // stays in this sandbox, so it is the thread's end that tells, not a known level
    for (Deadline wait = Deadline.start(); wait.running() && Thread.getAllStackTraces().keySet().stream()
        .anyMatch(thread -> thread.getName().equals("DeviceLevelChecker")); ) {
      Thread.sleep(10);
    }
    DeviceInfoStore.getInstance().setDeviceLevel(DeviceLevel.LEVEL_SS); // as a phone's GL check reports it
    CameraPrefs.getInstance().setAiSkinMode(true); // AI skin on, as the earlier visit left it
    start();

    CameraTakeFragment screen = (CameraTakeFragment) camera.getSupportFragmentManager().findFragmentByTag("CAMERA");
    String tag = QualityModelResourceDownloadingFragment.Companion.getTAG();
    for (Deadline wait = Deadline.start(); wait.running() && screen.getChildFragmentManager().findFragmentByTag(tag) == null; ) {
      Thread.sleep(100); // the whitelist loads on an io thread
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotNull("the download screen opened", screen.getChildFragmentManager().findFragmentByTag(tag));
  }

  @Test
  public void moreLayerOpensAndItsTimerCycles() {
    start();
    tap(R.id.take_more_btn);
    View timer = camera.findViewById(R.id.take_more_timer);
    assertEquals(View.VISIBLE, ((View) timer.getParent()).getVisibility());
    timer.performClick();

    assertEquals(TimerType.S_3, CameraModel.Companion.getTimerType());
  }

  /**
   * On the laid-out phone screen: the top bar's "more" takes its touch and opens its layer; on a lens with no
   * flash, a touch on "Settings" opens the settings screen and leaves auto-save as it was.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void moreButtonOpensItsLayerWhoseSettingsOpenTheSettingsScreenWithoutFlash() {
    frontLens = false;
    start();
    boolean autoSave = CameraPrefs.getInstance().isAutoSave();
    WindowTouch.tap(camera, camera.findViewById(R.id.take_more_btn));
    assertTrue(camera.findViewById(R.id.take_more_settings).isShown());
    assertEquals("this lens has no flash", View.GONE, camera.findViewById(R.id.take_more_flash).getVisibility());

    WindowTouch.tap(camera, camera.findViewById(R.id.take_more_settings));

    assertEquals(SettingActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    assertEquals(autoSave, CameraPrefs.getInstance().isAutoSave());
  }

  /**
   * On the laid-out phone screen: "more" closed by a tap on the preview, and then by back, gives the top bar
   * back each time: its "more" takes the next touch and opens the layer again.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void afterMoreClosesByAPreviewTapOrBackItsButtonOpensItAgain() {
    start();
    WindowTouch.tap(camera, camera.findViewById(R.id.take_more_btn));
    View timer = camera.findViewById(R.id.take_more_timer); // the layer's stub is inflated on its first show
    assertTrue(timer.isShown());

    WindowTouch.tapAt(WindowTouch.layOut(camera), 540, 1000); // the preview
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the layer fades out
    assertFalse("the preview tap closed the layer", timer.isShown());
    WindowTouch.tap(camera, camera.findViewById(R.id.take_more_btn));
    assertTrue(timer.isShown());

    camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the system back
    camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertFalse("back closed the layer", timer.isShown());
    WindowTouch.tap(camera, camera.findViewById(R.id.take_more_btn));
    assertTrue(timer.isShown());
  }

  /** With colour light on, each of the six colours (the colour-light grid button opens them) takes its touch. */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void eachColourLightColourTakesItsTouch() {
    start();
    WindowTouch.tap(camera, camera.findViewById(R.id.take_color_light_btn)); // a new camera starts with colour light off
    assertTrue(activityModel(ColorLightViewModel.class).isEnabled());
    WindowTouch.tap(camera, camera.findViewById(R.id.color_light_grid_btn));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the options open
    int[] ids = {R.id.first_color_option, R.id.second_color_option, R.id.third_color_option, R.id.fourth_color_option,
        R.id.fifth_color_option, R.id.sixth_color_option};
    BackgroundColorOption[] colours = {BackgroundColorOption.BLUE, BackgroundColorOption.PINK, BackgroundColorOption.PURPLE,
        BackgroundColorOption.SKY_BLUE, BackgroundColorOption.WHITE, BackgroundColorOption.YELLOW};
    for (int i = 0; i < ids.length; i++) {
      WindowTouch.tap(camera, camera.findViewById(ids[i]).findViewById(R.id.color_option_image));
      assertEquals(colours[i], activityModel(ColorLightViewModel.class).getSelectedColor());
    }
  }
}
