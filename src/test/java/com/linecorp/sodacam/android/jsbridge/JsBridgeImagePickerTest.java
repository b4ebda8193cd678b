/*
 * Drives a web page's openImagePicker request through the WebViewActivity's JavaScript bridge and
 * checks what comes back to the page. Robolectric records activity starts rather than running
 * them. So each test reads the picker intent that was started and then either hands a result
 * straight back or builds the GalleryActivity from that intent itself. The settle and answer
 * helpers poll the page: they sleep so background work can finish, and they run the main looper so
 * posted tasks run. The loopback app server starts before each test. A shadow supplies the native
 * engine's version.
 */
package com.linecorp.sodacam.android.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.webview.AdvancedWebView;
import com.linecorp.sodacam.android.webview.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.linecorp.kuru.KuruEngineWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * A web page's openImagePicker opens the app's gallery picker, and the picked photo comes back to the page as an image.
 * The Kuru engine is native (not loaded here): its version query answers through a shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JsBridgeImagePickerTest.ShadowKuruEngineWrapper.class, instrumentedPackages = "com.linecorp.kuru")
public class JsBridgeImagePickerTest {
  /**
   * Runs before each test, so every screen the test opens finds the server already up.
   */
  @org.junit.Before
  public void appServer() throws java.io.IOException {
    // Screens here reach the app's servers (the purchase server among them): their loopback replacement.
    com.linecorp.sodacam.android.appserver.LocalAppServer.start();
  }

  @Implements(KuruEngineWrapper.class)
  public static class ShadowKuruEngineWrapper {
    @Implementation
    public static String getCurrentEngineVersion() {
      // Any fixed string works here, because the tests only need the call to return instead of
      // reaching native code.
      return "1.0.0";
    }
  }

  /**
   * Loops up to 60 rounds of a 50 ms sleep plus 100 ms of main-looper time, which is about 3 s of
   * real time and 6 s of looper time. It never fails by itself, so callers assert on what it
   * leaves behind.
   */
  private static void settle(AdvancedWebView page, boolean untilAnswer) throws InterruptedException {
    for (int i = 0; i < 60; i++) {
      // Checks before sleeping, so an answer that is already there ends the wait at once. With
      // untilAnswer false the loop always runs all 60 rounds.
      if (untilAnswer && answer(page) != null) return;
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
  }

  /** The page's answer: evaluated (a picked image) or loaded as a javascript: URL (an error). */
  private static String answer(AdvancedWebView page) {
    // JavaScript the page evaluated is checked first, because that is how a picked image is
    // answered.
    String evaluated = shadowOf(page).getLastEvaluatedJavascript();
    if (evaluated != null) return evaluated;
    // String.valueOf turns a missing URL into "null", so startsWith never meets null. The page's
    // own https URL also gives a null answer.
    String loaded = String.valueOf(shadowOf(page).getLastLoadedUrl());
    return loaded.startsWith("javascript:") ? loaded : null;
  }

  @Test
  public void pickedPhotoReachesThePage() throws Exception {
    // Grants every storage, media, camera and audio permission up front, with the partial-media
    // permission given by its string name. This way the picker opens without stopping at a
    // permission request.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    Intent open = WebViewActivity.FACTORY.createWebViewIntent(RuntimeEnvironment.getApplication(), "https://example.com/event", "Event", false);
    WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
    AdvancedWebView page = activity.findViewById(R.id.webview);
    AndroidBridge bridge = (AndroidBridge) shadowOf(page).getJavascriptInterface("SodaBridgeInterface");

    // Settles without waiting for an answer, because opening the picker only starts an activity.
    bridge.openImagePicker("onPicked", "{\"type\":\"singleSelect\"}");
    settle(page, false);
    // Robolectric only records the start, so the intent is taken from the activity's shadow.
    Intent picker = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.linecorp.sodacam.action.PICK", picker.getAction());

    // A 400×300 red JPEG in the cache folder serves as the photo the picker returns.
    File photo = new File(activity.getCacheDir(), "picked.jpg");
    Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(photo)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    // Delivers RESULT_OK for the recorded picker intent, with the file's path in the extra the
    // screen reads it from.
    shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
        new Intent().putExtra("bundle_picker_result_path", photo.getAbsolutePath()));
    settle(page, true);

    String js = answer(page);
    // The answer calls the page's callback name with a JSON string whose image is a JPEG data URL.
    assertTrue(js, js.startsWith("onPicked('{\"success\":true"));
    assertTrue(js, js.contains("\"base64Image\":\"data:image/jpeg;base64,"));
  }

  /**
   * The picker that the page opens, with the page's default options (camera cell on) and the gallery's banner row:
   * it lists the photo after its header rows, its camera cell opens the sub-camera, and tapping the photo returns it
   * to the page's screen.
   */
  @Test
  public void pickerWithDefaultOptionsReturnsTheTappedPhoto() throws Exception {
    android.app.Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    // Inserts a 64×48 blue JPEG into the media store under a "Trip" bucket, which gives the
    // gallery one photo to list.
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    android.content.ContentValues values = new android.content.ContentValues();
    values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, "shot.jpg");
    values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
    values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Trip");
    values.put(android.provider.MediaStore.MediaColumns.BUCKET_ID, "trip");
    values.put(android.provider.MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Trip");
    values.put(android.provider.MediaStore.MediaColumns.DATE_MODIFIED, 1_700_000_000L);
    values.put(android.provider.MediaStore.MediaColumns.WIDTH, 64);
    values.put(android.provider.MediaStore.MediaColumns.HEIGHT, 48);
    android.net.Uri uri = app.getContentResolver().insert(android.provider.MediaStore.Files.getContentUri("external"), values);
    android.content.ContentValues type = new android.content.ContentValues();
    type.put(android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE, android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    app.getContentResolver().update(uri, type, null, null); // the provider keeps no media type given at insert
    // Writes the encoded bytes to the new entry, so the picker finds real image data behind the
    // URI.
    try (java.io.OutputStream out = app.getContentResolver().openOutputStream(uri)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    Intent open = WebViewActivity.FACTORY.createWebViewIntent(app, "https://example.com/event", "Event", false);
    WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
    AdvancedWebView page = activity.findViewById(R.id.webview);
    AndroidBridge bridge = (AndroidBridge) shadowOf(page).getJavascriptInterface("SodaBridgeInterface");
    bridge.openImagePicker("onPicked", "{\"type\":\"singleSelect\"}");
    settle(page, false);
    Intent picker = shadowOf(activity).getNextStartedActivity();

    // The gallery is built from the captured picker intent, so it receives the page's options.
    com.linecorp.sodacam.android.gallery.GalleryActivity gallery = Robolectric.buildActivity(
        com.linecorp.sodacam.android.gallery.GalleryActivity.class, picker).setup().get();
    // Lets the gallery's media query and the posts that follow it finish before the list is read.
    settle(page, false);
    androidx.recyclerview.widget.RecyclerView list = gallery.findViewById(R.id.recycler_view);
    // Measuring and laying out the list at 1080×1920 makes the RecyclerView bind its rows, so the
    // view holders below can be found.
    list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    assertEquals(3, list.getAdapter().getItemCount()); // the banner row, the camera cell, the photo
    // The camera cell opens the picker's sub-camera, which takes the picker's camera settings.
    list.findViewHolderForAdapterPosition(1).itemView.performClick();
    settle(page, false);
    Intent camera = shadowOf(gallery).getNextStartedActivity();
    assertEquals(com.linecorp.sodacam.android.camera.eventcamera.CameraActivityForOthers.class.getName(),
        camera.getComponent().getClassName());
    assertTrue(camera.hasExtra("internal_oip_gallery_camera_param"));
    // Lays the list out again after the camera tap, so the holder at position 2 is there when the
    // photo is tapped.
    list.layout(0, 0, 1080, 1920);
    list.findViewHolderForAdapterPosition(2).itemView.performClick();
    settle(page, false);
    // Finishing with RESULT_OK is how the tapped photo goes back to the page's screen.
    assertTrue(gallery.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
  }
}
