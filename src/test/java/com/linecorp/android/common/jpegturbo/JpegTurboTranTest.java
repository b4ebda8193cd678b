/*
 * Encodes a half-red, half-blue bitmap as JPEG, crops it to a file with cropSafely and decodes the
 * file to check the size and colour of the result. The native graphics mode makes Robolectric
 * really encode and decode the pixels.
 */
package com.linecorp.android.common.jpegturbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Cropping a taken JPEG: without the native codec the Android crop writes the requested part. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JpegTurboTranTest {
  /**
   * Holds the output file and is deleted after the test.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void cropsTheRequestedPartIntoTheFile() throws Exception {
    // left half red, right half blue
    Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    // Red first, then columns 32 to 63 overwritten with blue.
    picture.eraseColor(Color.RED);
    for (int y = 0; y < 48; y++) {
      for (int x = 32; x < 64; x++) {
        picture.setPixel(x, y, Color.BLUE);
      }
    }
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    // JPEG is lossy even at quality 100, so the colour check below uses thresholds rather than
    // exact values.
    picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
    File out = new File(folder.getRoot(), "cropped.jpg");

    // The output is 32×48 and blue, so the arguments ask for width 32 and height 48 at x 32, y 0:
    // the whole right half.
    assertTrue(JpegTurboTran.cropSafely(jpeg.toByteArray(), out.getPath(), 32, 48, 32, 0));

    Bitmap cropped = BitmapFactory.decodeFile(out.getPath());
    assertEquals(32, cropped.getWidth());
    assertEquals(48, cropped.getHeight());
    // (16, 24) is the centre of the crop, 16 px away from the colour edge where JPEG blurs red
    // into blue.
    int center = cropped.getPixel(16, 24);
    assertTrue("the right (blue) half was kept: " + Integer.toHexString(center),
        Color.blue(center) > 200 && Color.red(center) < 60);
  }
}
