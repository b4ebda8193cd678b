package com.linecorp.sodacam.android.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.soda.android.R;
import com.linecorp.sodacam.android.WindowTouch;
import com.linecorp.sodacam.android.appserver.LocalAppServer;
import com.linecorp.sodacam.android.scheme.SchemeActivity;
import com.linecorp.sodacam.android.gallery.gallerylist.controller.GalleryItemDataLoader;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import unnamed.GalleryItemCache;

/**
 * The gallery's title names the shown album; tapping it shows the album panel (All Photos and each album),
 * and picking an album closes the panel and lists only that album's photos under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryAlbumListTest {
  private static void putPhoto(Application app, String name, String album, long modified) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.GREEN);
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + album);
    values.put(MediaStore.MediaColumns.BUCKET_ID, ("Pictures/" + album).toLowerCase().hashCode()); // a number, as MediaStore's
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
    values.put(MediaStore.MediaColumns.WIDTH, 64);
    values.put(MediaStore.MediaColumns.HEIGHT, 48);
    Uri uri = app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    ContentValues type = new ContentValues();
    type.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    type.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, album);
    // the provider keeps no media type given at insert, and names the album by the path's first folder (Pictures)
    app.getContentResolver().update(uri, type, null, null);
    try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
  }

  /** The gallery's loader and item cache live as long as the process: each test starts and ends with them empty. */
  @Before
  @After
  public void forgetGalleryItems() throws Exception {
    GalleryItemDataLoader.getInstance().reset();
    Field cache = GalleryItemCache.class.getDeclaredField("instance");
    cache.setAccessible(true);
    cache.set(null, null);
  }

  private static void settle() throws InterruptedException {
    for (int i = 0; i < 20; i++) {
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
      Thread.sleep(50);
    }
  }

  /**
   * The title names All Photos; a touch on it shows the album panel with each album of one's own at once (a row each,
   * at the 70dp a row that showPanel budgets, with its count and its thumbnail inside the row, issues 88 and 92; its
   * thumbnail, one-line name and count inside the row and the screen, names lined up, the count apart from the name even
   * for a long name), and a touch on the last (the long-named) closes the panel and lists only that album's
   * photos under its name.
   */
  @Test
  @Config(qualifiers = "w360dp-h640dp-xxhdpi")
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // names as wide as a phone draws them
  public void titleTapShowsTheAlbumsAndPickingOneFiltersTheList() throws Exception {
    LocalAppServer.start();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    putPhoto(app, "cake.jpg", "Party", 1_700_000_000L);
    putPhoto(app, "balloons.jpg", "Party", 1_700_000_100L);
    putPhoto(app, "dog.jpg", "Pets", 1_700_000_200L);
    String trip = "Summer holidays in the mountains with friends";
    putPhoto(app, "beach.jpg", trip, 1_700_000_300L);
    putPhoto(app, "hill.jpg", trip, 1_700_000_400L);
    putPhoto(app, "boat.jpg", trip, 1_700_000_500L);

    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
        new Intent(app, GalleryActivity.class)).setup().get();
    settle();
    TextView title = gallery.findViewById(R.id.gallery_title_text_view);
    assertEquals(gallery.getString(R.string.gallery_allphotos), title.getText().toString());
    RecyclerView photos = gallery.findViewById(R.id.recycler_view);
    int headers = photos.getAdapter().getItemCount() - 6;
    WindowTouch.tap(gallery, title);
    settle();
    RecyclerView folders = gallery.findViewById(R.id.folder_list_view);
    WindowTouch.layOut(gallery);
    assertEquals(4, folders.getAdapter().getItemCount()); // All Photos, then each album
    String[][] albums = {{"Party", "2"}, {"Pets", "1"}, {trip, "3"}};
    int screen = gallery.getResources().getDisplayMetrics().widthPixels, namesLeft = -1;
    for (int i = 1; i <= 3; i++) {
      RecyclerView.ViewHolder row = folders.findViewHolderForAdapterPosition(i);
      TextView name = row.itemView.findViewById(R.id.gallery_folder_list_item_name_view);
      TextView count = row.itemView.findViewById(R.id.gallery_folder_list_item_count_view);
      assertEquals(albums[i - 1][0], name.getText().toString());
      assertEquals(albums[i - 1][1], count.getText().toString());
      ImageView thumbnail = row.itemView.findViewById(R.id.first_image);
      int[] image = new int[2], inRow = new int[2];
      thumbnail.getLocationInWindow(image);
      row.itemView.getLocationInWindow(inRow);
      assertTrue("album row " + i + " shows its thumbnail inside the row", thumbnail.getDrawable() != null
          && thumbnail.getHeight() > 0 && image[1] + thumbnail.getHeight() <= inRow[1] + row.itemView.getHeight());
      assertTrue("album row " + i + " (" + row.itemView.getTop() + "-" + row.itemView.getBottom() + ") shows in the list ("
          + folders.getHeight() + " px)", row.itemView.getBottom() <= folders.getHeight());
      int[] at = new int[2], nameAt = new int[2], countAt = new int[2];
      for (View v : new View[] {thumbnail, name, count}) {
        v.getLocationInWindow(at);
        assertTrue("album row " + i + ": " + v.getResources().getResourceEntryName(v.getId()) + " [" + at[0] + "-"
            + (at[0] + v.getWidth()) + "] inside the row and the screen", at[0] >= inRow[0] && at[1] >= inRow[1]
            && at[0] + v.getWidth() <= Math.min(inRow[0] + row.itemView.getWidth(), screen)
            && at[1] + v.getHeight() <= inRow[1] + row.itemView.getHeight());
      }
      name.getLocationInWindow(nameAt);
      count.getLocationInWindow(countAt);
      namesLeft = i == 1 ? nameAt[0] : namesLeft;
      assertEquals("album row " + i + "'s name lines up with the first's", namesLeft, nameAt[0]);
      assertEquals("album row " + i + "'s name in one line", 1, name.getLineCount());
      assertTrue("album row " + i + "'s count at " + countAt[0] + " apart from its name ending at "
          + (nameAt[0] + name.getWidth()), countAt[0] > nameAt[0] + name.getWidth());
    }
    View last = folders.findViewHolderForAdapterPosition(3).itemView;
    WindowTouch.tap(gallery, last);
    settle();

    assertEquals(View.GONE, folders.getVisibility());
    assertEquals(trip, title.getText().toString());
    assertEquals(headers + 3, photos.getAdapter().getItemCount());

    // the long name in one line inside the bar and clear of Back; the title still opens the panel, a short
    // name stays whole and centred, and Back by touch leaves the gallery
    View bar = gallery.findViewById(R.id.gallery_top_layout), back = gallery.findViewById(R.id.gallery_back_btn);
    WindowTouch.layOut(gallery);
    int[] titleAt = new int[2], backAt = new int[2];
    title.getLocationInWindow(titleAt);
    back.getLocationInWindow(backAt);
    assertTrue("the title [" + titleAt[0] + "-" + (titleAt[0] + title.getWidth()) + "] in one line inside the bar, clear of"
        + " Back ending at " + (backAt[0] + back.getWidth()), title.getLineCount() == 1 && titleAt[0] >= backAt[0]
        + back.getWidth() && titleAt[0] + title.getWidth() <= bar.getWidth() && title.getBottom() <= bar.getHeight());
    WindowTouch.tap(gallery, title);
    settle();
    WindowTouch.tap(gallery, folders.findViewHolderForAdapterPosition(1).itemView);
    settle();
    WindowTouch.layOut(gallery);
    assertEquals("Party", title.getText().toString());
    assertEquals("the short name whole", 0, title.getLayout().getEllipsisCount(0));
    assertEquals("the short name centred", bar.getWidth() / 2f, title.getLeft() + title.getWidth() / 2f, 1f);
    WindowTouch.tap(gallery, back);
    assertTrue("Back by touch leaves the gallery", gallery.isFinishing());
  }

  /** The contents row's "Store" entry (the served gallery buttons) takes its touch and opens its link, the store. */
  @Test
  public void storeEntryOfTheContentsRowOpensTheStore() throws Exception {
    LocalAppServer.start();
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    putPhoto(app, "beach.jpg", "Trip", 1_700_000_000L);

    GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
        new Intent(app, GalleryActivity.class)).setup().get();
    settle();
    WindowTouch.layOut(gallery);
    RecyclerView photos = gallery.findViewById(R.id.recycler_view);
    RecyclerView contents = photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list);
    View store = contents.getChildAt(0);
    assertEquals("Store", ((TextView) store.findViewById(R.id.title)).getText().toString());
    WindowTouch.tap(gallery, store);
    settle();
    Intent opened = shadowOf(gallery).getNextStartedActivity();
    assertEquals(SchemeActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("soda://home", opened.getDataString());
  }
}
