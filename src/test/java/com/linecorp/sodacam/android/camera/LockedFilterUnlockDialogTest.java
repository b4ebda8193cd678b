package com.linecorp.sodacam.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.common.camerakit.hardware.ShadowParametersWithViewAngles;
import com.fendezo.common.san.SanUnlockContainer;
import com.fendezo.common.san.feature.unlock.UnlockContent;
import com.fendezo.common.san.feature.unlock.model.UnlockStatus;
import com.linecorp.sodacam.android.Deadline;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.camera.controller.CameraTakeController;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.filter.FilterDataRepository;
import com.linecorp.sodacam.android.filter.adapter.model.CameraFilterViewModel;
import com.linecorp.sodacam.android.filter.adapter.model.FilterSelectFrom;
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.purchase.PriceFormatter;
import com.linecorp.sodacam.android.san.unlock.SodaVipPosition;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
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
import unnamed.SanRegistry;

/**
 * Unlock: an unpaid user (no ad served) picks the served VIP filter 2002 in the camera: it reads locked
 * behind its ad unlock, and the camera offers its unlock (UnlockAdDialog) once; picking it again offers nothing.
 * An ad unlock gives the served three saves; once three saved pictures spent them the filter is locked again and the
 * offer comes once more. A paid user is offered nothing. Own sandbox: the app's API client keeps the server URL of
 * its first use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowParametersWithViewAngles.class, instrumentedPackages = "sandbox.lockedfilterunlockdialogtest")
public class LockedFilterUnlockDialogTest {
  private static final String DIALOG = "UnlockVipDialog";

  @BeforeClass
  public static void startAppServer() throws Exception {
    LocalAppServer.start(); // before the application, which fetches the unlock list at its start
  }

  private static void await(BooleanSupplier done) throws InterruptedException {
    for (Deadline wait = Deadline.start(); wait.running() && !done.getAsBoolean(); ) {
      Thread.sleep(50); // the lists load and the filter downloads on other threads
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** The filter list's tap (BaseCameraBottomLayout's onModelClicked). */
  private static void pick(CameraFilterViewModel filters, SodaFilterListModel filter) {
    filters.selectFilter(filter, false, true, true, false, QualityMode.NATURAL, true, true, FilterSelectFrom.CLICK);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static DialogFragment dialog(CameraActivity camera) {
    return (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag(DIALOG);
  }

  private static CameraActivity startCamera() {
    Camera.CameraInfo back = new Camera.CameraInfo();
    back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    ShadowCamera.addCameraInfo(0, back);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    PermissionManager.cameraGrantedSubject.onNext(false); // as in a new process
    AppPreferences.getInstance().setAgreement(true);
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return camera;
  }

  /** The user's tap on the served VIP filter 2002 in the camera's list: it downloads it and picks it once done. */
  private static CameraFilterViewModel pickFilm(CameraActivity camera) throws InterruptedException {
    CameraFilterViewModel filters = new ViewModelProvider(camera).get(CameraFilterViewModel.class);
    // The served filter list, as ServedFilterDownloadTest loads it (the start lists the bundled filters first).
    FilterDataRepository.INSTANCE.setForceRequest(true);
    filters.applyQuality(QualityMode.NATURAL).blockingGet();
    // Until that rebuild has run (forceRequest back to false) the models are replaced again: the start's own fetch may
    // have listed 2002 already, and a model taken from that list is no longer the one that downloads and is selected
    await(() -> SanRegistry.unlockContainer.isSanReady() && !FilterDataRepository.INSTANCE.getForceRequest()
        && filters.findFilterById(2002, true) != null);
    SodaFilterListModel film = filters.findFilterById(2002, true);
    assertTrue(film.isVipContent());
    pick(filters, film);
    await(() -> film.isReadyStatus() && dialog(camera) != null);
    assertEquals(2002, filters.getSelectedSodaFilterModel().getId());
    return filters;
  }

  @Test
  public void aLockedFilterOffersItsUnlockOnceAndAgainWhenItsSavesAreSpent() throws Exception {
    CameraActivity camera = startCamera();
    SanUnlockContainer unlocks = SanRegistry.unlockContainer;
    CameraFilterViewModel filters = pickFilm(camera);
    assertTrue(unlocks.getUnlockState(SodaVipPosition.CAMERA_FILTER, "2002", null).isLocked());
    assertNotNull("the unlock offer", dialog(camera));
    dialog(camera).dismiss();
    shadowOf(Looper.getMainLooper()).idle();

    pick(filters, filters.findFilterById(2001, true));
    await(() -> filters.getSelectedSodaFilterModel().getId() == 2001);
    pick(filters, filters.findFilterById(2002, true));
    await(() -> filters.getSelectedSodaFilterModel().getId() == 2002);
    assertNull("offered once", dialog(camera));

    // The ad's reward unlocks the content as the container unlocks a pending one (setUnlocked, updateUnlock).
    UnlockContent content = unlocks.getUnlockState(SodaVipPosition.CAMERA_FILTER, "2002", null).content();
    content.setUnlocked("2002", true);
    content.updateUnlock("2002");
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(unlocks.getUnlockState(SodaVipPosition.CAMERA_FILTER, "2002", null).isUnlocked());
    assertNull(dialog(camera));

    CameraTakeFragment screen = (CameraTakeFragment) camera.getSupportFragmentManager().findFragmentByTag("CAMERA");
    Bitmap picture = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
    for (int i = 0; i < 3; i++) { // the served ad unlock's three saves
      screen.getController().saveTakenBitmap(picture, (CameraTakeController.PhotoSaveCallback) null); // the shot's save
      shadowOf(Looper.getMainLooper()).idle();
    }
    await(() -> dialog(camera) != null);
    assertEquals(UnlockStatus.LOCKED, content.unlockStatus("2002"));
    assertNotNull("offered again once the saves are spent", dialog(camera));
    dialog(camera).dismiss();
    screen.getController().saveTakenBitmap(picture, (CameraTakeController.PhotoSaveCallback) null);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull("and once only", dialog(camera));
  }

  @Test
  public void aPaidUserIsOfferedNoUnlock() throws Exception {
    PriceFormatter.updateSubscriptionState(true, false); // only a test sets the paid state
    try {
      CameraActivity camera = startCamera();
      pickFilm(camera);
      assertNull(dialog(camera));
    } finally {
      PriceFormatter.updateSubscriptionState(false, false);
    }
  }
}
