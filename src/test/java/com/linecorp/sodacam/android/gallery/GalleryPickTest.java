/*
 * The test seeds MediaStore with two JPEG photos of the same album, 100 seconds apart, and then
 * opens GalleryActivity with a pick intent created for images from a plain caller activity. After
 * settling, the list must hold one leading row plus the two photos. It lays the list out so that
 * rows are bound, and clicks the row at position 1, which holds the newest photo. The gallery must
 * then finish with RESULT_OK and a result URI pointing at that newer file.
 */
package com.linecorp.sodacam.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.gallery.shared.MediaType;

import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import com.linecorp.sodacam.android.appserver.LocalAppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

/**
 * The gallery in pick mode lists the photos that MediaStore holds, newest first after the banner row, and tapping
 * one returns its file to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickTest {
  private static void putPhoto(Application app, String name, int color, long modified) throws Exception {
    // Each photo is a 64×48 bitmap of one solid colour, so two photos differ only by colour, name
    // and time.
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Trip");
    values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    values.put(MediaStore.MediaColumns.BUCKET_ID, "trip");
    values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "Trip");
    // DATE_MODIFIED is in seconds, and the values passed here are what set the list order.
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
    values.put(MediaStore.MediaColumns.WIDTH, 64);
    values.put(MediaStore.MediaColumns.HEIGHT, 48);
    Uri uri = app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    ContentValues type = new ContentValues();
    type.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    app.getContentResolver().update(uri, type, null, null); // the provider keeps no media type given at insert
    // Writing real JPEG bytes through the provider gives the item a file behind its URI for the
    // gallery to load.
    try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
  }

  /**
   * Twenty rounds, each advancing the main looper 100 ms and then sleeping 50 ms of real time,
   * give background loads time to post their results to the main thread.
   */
  private static void settle() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      Thread.sleep(50);
    }
  }

  @Test
  public void listsMediaStorePhotosAndReturnsThePickedOne() throws Exception {
    LocalAppServer.start(); // the app's servers are the local replacement
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    putPhoto(app, "older.jpg", Color.RED, 1_700_000_000L);
    // Inserted last with the later time (1_700_000_100 against 1_700_000_000), newer.jpg sorts
    // first among the photos.
    putPhoto(app, "newer.jpg", Color.BLUE, 1_700_000_100L);

    // The caller exists only so the pick intent can be built from a real activity context.
    FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    Intent pick = GalleryActivity.Companion.createPickIntent(caller, MediaType.IMAGE);
    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
    settle();

    RecyclerView list = gallery.findViewById(com.fendezo.soda.android.R.id.recycler_view);
    assertEquals(3, list.getAdapter().getItemCount()); // the banner row (no ad here), then the two photos
    // Without a measure and layout, the RecyclerView binds no rows and
    // findViewHolderForAdapterPosition returns null. The exact 1080×1920 specs give it a
    // full-screen size.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    // Position 0 is the leading row, so 1 is the first photo, which is the newest.
    RecyclerView.ViewHolder newest = list.findViewHolderForAdapterPosition(1);
    // performClick fires the row's click listener directly, without any touch dispatch.
    newest.itemView.performClick();
    settle();

    ShadowActivity shadow = shadowOf(gallery);
    assertTrue(gallery.isFinishing());
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    // The path check uses the display name given at insert, which tells the newer photo apart from
    // the older one.
    assertTrue(shadow.getResultIntent().getData().getPath().contains("newer"));
  }
}
