package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scroll-content thumbnail fits its square cell, ratio kept, whatever size Glide asks for. */
@RunWith(RobolectricTestRunner.class)
public class SizeTransformationTest {
  @Test
  public void fitsTheImageIntoTheCellSquare() {
    Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
    Bitmap out = new SizeTransformation(100).transform(new BitmapPoolAdapter(), source, 1000, 1000);
    assertEquals(100, out.getWidth());
    assertEquals(50, out.getHeight());
  }
}
