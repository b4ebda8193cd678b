/*
 * Checks YuvToNv21Converter.convertToNv21 on a hand-built 4 by 2 YUV_420_888 Image whose U and V
 * planes are slices of one byte array, offset by one byte. The expected output is the eight Y
 * bytes followed by the chroma reordered V then U for each pair. The frame and plane helpers
 * answer with fixed strides and buffers, so the layout the converter sees is fully set by the
 * test.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A camera frame converts to NV21: the Y bytes, then V and U interleaved. */
@RunWith(RobolectricTestRunner.class)
public class YuvToNv21ConverterTest {
  @Test
  public void aFrameWithUFirstChromaGivesVuOrder() {
    // 4x2 frame; its chroma memory is U0 V0 U1 V1, the U plane starting one byte before the V plane
    byte[] chroma = {10, 20, 11, 21};
    // The U slice starts at chroma[0] and the V slice at chroma[1], each 3 bytes long with pixel
    // stride 2, so U reads 10 and 11 and V reads 20 and 21 from shared memory. The Y plane is
    // eight zero bytes.
    Image image = frame(4, 2, ByteBuffer.wrap(new byte[8]), ByteBuffer.wrap(chroma, 0, 3).slice(), ByteBuffer.wrap(chroma, 1, 3).slice());
    // NV21 takes width times height times 3/2 bytes: 8 for Y plus 4 for chroma, 12 in all.
    byte[] nv21 = new byte[12];

    YuvToNv21Converter.INSTANCE.convertToNv21(image, nv21);

    // After the eight Y zeros, each chroma pair is written V first: 20, 10, then 21, 11.
    assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 20, 10, 21, 11}, nv21);
  }

  private static Image frame(int width, int height, ByteBuffer y, ByteBuffer u, ByteBuffer v) {
    // Every plane uses the frame width, 4, as its row stride. The chroma planes use pixel stride
    // 2, so their single row of two samples spans three bytes.
    Image.Plane[] planes = {plane(y, width, 1), plane(u, width, 2), plane(v, width, 2)};
    return new Image() {
      @Override public int getFormat() { return ImageFormat.YUV_420_888; }
      @Override public int getWidth() { return width; }
      @Override public int getHeight() { return height; }
      @Override public long getTimestamp() { return 0; }
      @Override public int getTransform() { return 0; }
      @Override public int getScalingMode() { return 0; }
      @Override public Rect getCropRect() { return new Rect(0, 0, width, height); }
      @Override public Image.Plane[] getPlanes() { return planes; }
      @Override public void close() {}
    };
  }

  private static Image.Plane plane(ByteBuffer buffer, int rowStride, int pixelStride) {
    return new Image.Plane() {
      @Override public int getRowStride() { return rowStride; }
      @Override public int getPixelStride() { return pixelStride; }
      @Override public ByteBuffer getBuffer() { return buffer; }
    };
  }
}
