/*
 * Drives the camera confirm screen under Robolectric and checks what each of its buttons does.
 * Each test writes a small JPEG with shot, builds a PhotoSaveResult pointing at it and shows the
 * screen, either as a bare fragment or inside GalleryCameraLauncherActivity or GalleryActivity. It
 * then clicks or taps a button and calls settle so that posted main-thread work and work on other
 * threads can finish. Answers are collected by a fragment result listener on
 * "requestGalleryCameraResult". Camera launches are read from the activity shadow's
 * started-for-result queue and answered with receiveResult.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.camera.controller.PhotoSaveResult;
import com.linecorp.sodacam.android.gallery.GalleryActivity;
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem;
import com.linecorp.sodacam.android.gallery.gallerylist.view.GalleryPhotoListCameraViewHolder;
import com.linecorp.sodacam.android.gallery.shared.MediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.GalleryCameraLauncherActivity;
import com.linecorp.sodacam.android.jsbridge.method.openimagepicker.model.GalleryConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * The picker camera's confirm screen: OK saves the shot to the gallery (MediaStore) and answers CONFIRM with the saved
 * item, then stays disabled; retry answers RETRY.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryCameraResultFragmentTest {
  /**
   * Runs a fixed 20 rounds, with no check for being done: each round advances the main looper by
   * 100 ms, then sleeps 50 ms of real time. That totals 2 s of looper time and about 1 s of wall
   * time. The sleep lets background work post back, and the next round runs what it posted.
   */
  private static void settle() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      Thread.sleep(50);
    }
  }

  /** A 40x30 shot as the camera saves it, a JPEG in the folder. */
  private static File shot(File folder, String name) throws java.io.IOException {
    File shot = new File(folder, name);
    // The 40x30 size matches the width and height every test passes to PhotoSaveResult.
    Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.YELLOW);
    try (FileOutputStream out = new FileOutputStream(shot)) {
      // The file's length after this write is what confirmSavesAndAnswers expects to read back
      // from the gallery entry.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    return shot;
  }

  /**
   * Counts bytes one read() at a time until end of stream, so an empty stream gives 0.
   */
  private static long readAll(java.io.InputStream in) throws java.io.IOException {
    long n = 0;
    while (in.read() != -1) n++;
    return n;
  }

  @Test
  public void confirmSavesAndAnswers() throws Exception {
    LocalAppServer.start(); // the app's servers are the local replacement
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    File shot = shot(activity.getCacheDir(), "shot.jpg");
    List<Bundle> answers = new ArrayList<>();
    // The listener is registered on the activity before the fragment is added, so no answer is
    // missed. Each answer is appended in order: index 0 is OK's answer and index 1 is Retry's.
    activity.getSupportFragmentManager().setFragmentResultListener("requestGalleryCameraResult", activity,
        (key, bundle) -> answers.add(bundle));
    GalleryCameraResultFragment confirm =
        GalleryCameraResultFragment.Companion.create(new PhotoSaveResult(shot.getPath(), null, 40, 30, null, null, null), null);
    // commitNow attaches the fragment synchronously, so requireView works right after.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, confirm).commitNow();
    settle();

    confirm.requireView().findViewById(R.id.ok_button).performClick();
    settle();
    assertEquals(1, answers.size());
    // The result kind travels as the enum's ordinal under "resultConfirm", so it is compared by
    // ordinal.
    assertEquals(GalleryCameraResult.CONFIRM.ordinal(), answers.get(0).getInt("resultConfirm"));
    GalleryItem saved = answers.get(0).getParcelable("resultPhotoSaveResult");
    assertNotNull(saved.uri);
    // A query on the returned uri that yields one row shows the item really exists in the content
    // resolver.
    try (Cursor row = activity.getContentResolver().query(saved.uri, null, null, null, null)) {
      assertEquals(1, row.getCount());
    }
    try (java.io.InputStream in = activity.getContentResolver().openInputStream(saved.uri)) {
      assertEquals(shot.length(), readAll(in)); // the shot's bytes are in the gallery
    }
    assertFalse(confirm.requireView().findViewById(R.id.ok_button).isEnabled());

    // The cancel button gives the RETRY answer, which lands at index 1 after OK's answer.
    confirm.requireView().findViewById(R.id.cancel_button).performClick();
    settle();
    assertEquals(GalleryCameraResult.RETRY.ordinal(), answers.get(1).getInt("resultConfirm"));
  }

  /** A save that fails (the shot is gone from the storage) shows the failure alert, and no error is left unhandled. */
  @Test
  public void aFailedSaveShowsTheAlertAndLeavesNoErrorUnhandled() throws Exception {
    LocalAppServer.start();
    List<Throwable> unhandled = new ArrayList<>();
    // Collects errors that reach RxJava's global handler, so the test can assert none escaped. The
    // finally block clears the handler so later tests in the process do not share this list.
    RxJavaPlugins.setErrorHandler(unhandled::add);
    try {
      FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
      File shot = shot(activity.getCacheDir(), "gone.jpg");
      GalleryCameraResultFragment confirm =
          GalleryCameraResultFragment.Companion.create(new PhotoSaveResult(shot.getPath(), null, 40, 30, null, null, null), null);
      activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, confirm).commitNow();
      settle();
      // The file is deleted only after the screen has settled and before OK, so the save done on
      // OK finds nothing to read.
      assertTrue(shot.delete());

      confirm.requireView().findViewById(R.id.ok_button).performClick();
      settle();
      assertTrue("the failure alert shows", ShadowDialog.getLatestDialog().isShowing());
      assertEquals("no error left unhandled", new ArrayList<Throwable>(), unhandled);
    } finally {
      RxJavaPlugins.setErrorHandler(null);
    }
  }

  /**
   * In the picker's camera launcher, Retry on the result page (a touch through the window) opens the camera again.
   * Own sandbox: androidx's FileProvider keeps the roots of its first use, an earlier test's sandbox folders.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi", instrumentedPackages = "sandbox.gallerycameralauncher")
  public void retryOnTheLauncherOpensTheCameraAgain() throws Exception {
    LocalAppServer.start();
    Application app = RuntimeEnvironment.getApplication();
    File shot = shot(app.getCacheDir(), "retry.jpg");
    GalleryCameraLauncherActivity launcher = Robolectric.buildActivity(GalleryCameraLauncherActivity.class,
        new Intent(app, GalleryCameraLauncherActivity.class)).setup().get();
    settle();
    ShadowActivity shadow = Shadows.shadowOf(launcher);
    ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
    // Answering that request with RESULT_OK and a PhotoSaveResult under "bundle_photo_save_result"
    // brings up the result page.
    shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("bundle_photo_save_result",
        new PhotoSaveResult(shot.getPath(), null, 40, 30, null, null, null)));
    settle();

    WindowTouch.tap(launcher, launcher.findViewById(R.id.cancel_button));
    settle();
    ShadowActivity.IntentForResult again = shadow.getNextStartedActivityForResult();
    assertNotNull("the camera opens again", again);
    // The second request has the same component as the first, so Retry reopens the same camera
    // screen, and the launcher stays open.
    assertEquals(camera.intent.getComponent(), again.intent.getComponent());
    assertFalse(launcher.isFinishing());
  }

  /** The picker's own camera cell (a touch through the window): the shot's result page shows over the list, its
   * Retry opens the camera again and its OK returns the shot to the caller. */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  public void galleryCameraCellShowsTheResultPage() throws Exception {
    LocalAppServer.start();
    Application app = RuntimeEnvironment.getApplication();
    // Both media read permissions are granted so the gallery can list items and show its grid.
    Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    File shot = shot(app.getCacheDir(), "cell.jpg");
    FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    Intent pick = GalleryActivity.Companion.createPickIntent(caller, MediaType.IMAGE)
        .putExtra("internal_oip_gallery_config", new GalleryConfig(null, true));
    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
    settle();
    RecyclerView list = WindowTouch.layOut(gallery).findViewById(R.id.recycler_view);
    View cell = null;
    // Picks the child whose holder is the camera cell; if several match, the last one wins.
    for (int i = 0; i < list.getChildCount(); i++) {
      if (list.getChildViewHolder(list.getChildAt(i)) instanceof GalleryPhotoListCameraViewHolder) cell = list.getChildAt(i);
    }
    WindowTouch.tap(gallery, cell);
    ShadowActivity shadow = Shadows.shadowOf(gallery);
    Intent shotResult = new Intent().putExtra("bundle_photo_save_result",
        new PhotoSaveResult(shot.getPath(), null, 40, 30, null, null, null));
    // The tap on the camera cell started the camera for a result, and that request is answered
    // here with the shot.
    shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, shotResult);
    settle();

    WindowTouch.tap(gallery, gallery.findViewById(R.id.cancel_button));
    settle();
    shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, shotResult); // Retry's camera
    settle();
    WindowTouch.tap(gallery, gallery.findViewById(R.id.ok_button));
    settle();
    // OK ends the gallery with RESULT_OK for the caller.
    assertTrue(gallery.isFinishing());
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
  }
}
