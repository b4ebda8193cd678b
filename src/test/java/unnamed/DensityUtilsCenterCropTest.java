package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CircleImageView's centre-crop: the bitmap covers the view and stays centred in it. */
@RunWith(RobolectricTestRunner.class)
public class DensityUtilsCenterCropTest {
  @Test
  public void wideBitmapCoversSquareBoundsCentred() {
    Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
    Matrix matrix = new Matrix();
    DensityUtils.computeCenterCropMatrix(matrix, bitmap, new Rect(0, 0, 100, 100));
    RectF mapped = new RectF(0, 0, 400, 200);
    matrix.mapRect(mapped);
    assertEquals(new RectF(-50, 0, 150, 100), mapped);
  }
}
