/*
 * Runs CropTransformation on blank bitmaps through a Glide pool adapter and checks only the output
 * size, first for a fixed target and then for an instance sized 0 by 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crop transformation scales a picture to cover the target size and crops the overflow. */
@RunWith(RobolectricTestRunner.class)
public class CropTransformationTest {
  @Test
  public void coversTheTargetSize() {
    // Covering 100x100 from 200x100 needs a scale of max(100/200, 100/100) = 1, so 100 of the 200
    // columns overflow and are cropped.
    Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
    source.eraseColor(Color.RED);
    Bitmap out = new CropTransformation(100, 100, CropTransformation.CropType.TOP)
        .transform(new BitmapPoolAdapter(), source, 100, 100);
    assertEquals(100, out.getWidth());
    assertEquals(100, out.getHeight());
  }

  @Test
  public void aSourceSizedInstanceFollowsEachSource() {
    // Width and height of 0 make the output follow the source passed to each call.
    CropTransformation crop = new CropTransformation(0, 0, CropTransformation.CropType.TOP);
    crop.transform(new BitmapPoolAdapter(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 200, 100);
    // The second source is 50x80; the result must be 50x80, not the 200x100 of the first call, so
    // no size carries over between calls.
    Bitmap out = crop.transform(new BitmapPoolAdapter(), Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888), 50, 80);
    assertEquals(50, out.getWidth());
    assertEquals(80, out.getHeight());
  }
}
