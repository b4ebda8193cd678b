/*
 * Under native graphics it checks two Glide transformations and one loader.
 * FlipTransformation(true, false) must swap the pixels of a red-blue bitmap, and
 * ColorOverlayTransformation must compare unequal for white and black. PhotoEditUtils.loadBitmap,
 * called on the main thread for a missing file, must return the shared NULL_BITMAP instance.
 */
package com.linecorp.sodacam.android.edit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ColorOverlayTransformation;
import unnamed.FlipTransformation;

/** The editor's load chain mirrors the image, and a load that cannot run gives the shared empty bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditUtilsTest {
  @Test
  public void flipMirrorsAndFailedLoadGivesNullBitmap() {
    // A 2x1 image makes the horizontal mirror checkable: red at x=0 and blue at x=1 must become
    // blue at 0 and red at 1.
    Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
    source.setPixel(0, 0, Color.RED);
    source.setPixel(1, 0, Color.BLUE);
    // The source is wrapped in a BitmapResource with a BitmapPoolAdapter, which keeps no real
    // pool; the 2x1 target matches the source size, so only the flip is tested.
    Bitmap flipped = new FlipTransformation(true, false).transform(
        RuntimeEnvironment.getApplication(), com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(source, new BitmapPoolAdapter()), 2, 1).get();
    assertEquals(Color.BLUE, flipped.getPixel(0, 0));
    assertEquals(Color.RED, flipped.getPixel(1, 0));

    // On the main thread Glide refuses a blocking load, which the editor turns into NULL_BITMAP.
    Bitmap result = PhotoEditUtils.INSTANCE.loadBitmap(Glide.with(RuntimeEnvironment.getApplication()),
        "/no/such/file.jpg", -1, 0, false, false, true);
    // assertSame requires the very NULL_BITMAP instance, not just an equal bitmap.
    assertSame(PhotoEditUtils.INSTANCE.getNULL_BITMAP(), result);
  }

  @Test
  public void backgroundsOfDifferentColorsAreDifferentCacheKeys() {
    // Glide uses a transformation's equals in its cache keys, so overlays of different colors must
    // not compare equal.
    assertNotEquals(new ColorOverlayTransformation(Color.WHITE), new ColorOverlayTransformation(Color.BLACK));
  }
}
