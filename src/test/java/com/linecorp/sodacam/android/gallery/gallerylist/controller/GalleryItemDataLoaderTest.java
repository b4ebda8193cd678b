package com.linecorp.sodacam.android.gallery.gallerylist.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.linecorp.sodacam.android.gallery.gallerylist.GalleryListTab;
import com.linecorp.sodacam.android.gallery.gallerylist.model.GalleryItem;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import java.lang.reflect.Field;
import unnamed.GalleryItemCache;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The gallery's favourites tab: a page window that the favourites tab asks for (the viewer opened from that tab
 * jumps to its photo) keeps the favourites list to the favourite photos; the loader's cursor walks every photo.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryItemDataLoaderTest {
  private static void putPhoto(Application app, String name, long modified, boolean favorite) {
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Trip");
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
    Uri uri = app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    ContentValues more = new ContentValues();
    more.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    more.put(MediaStore.MediaColumns.IS_FAVORITE, favorite ? 1 : 0);
    app.getContentResolver().update(uri, more, null, null); // the provider keeps no media type given at insert
  }

  /** The loader and its item cache outlive a test (MediaStore ids restart in each): start and end empty. */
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

  @Test
  public void favouritesTabWindowKeepsOnlyFavourites() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    putPhoto(app, "a.jpg", 1_700_000_000L, false);
    putPhoto(app, "b.jpg", 1_700_000_100L, true);
    putPhoto(app, "c.jpg", 1_700_000_200L, false);

    GalleryItemDataLoader loader = GalleryItemDataLoader.getInstance();
    loader.configure(false);
    loader.load(null, "", false, true);
    settle();
    assertEquals(3, loader.getModel().getItems(GalleryListTab.ALL).size());

    loader.jumpTo(0, GalleryListTab.FAVORITE);
    settle();

    List<GalleryItem> favourites = loader.getModel().getItems(GalleryListTab.FAVORITE);
    assertEquals(1, favourites.size());
    assertTrue(favourites.get(0).path.contains("b"));
    assertEquals(3, loader.getModel().getItems(GalleryListTab.ALL).size());
  }
}
