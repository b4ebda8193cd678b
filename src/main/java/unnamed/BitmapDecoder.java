/*
 * Decodes a byte-array slice into a Bitmap and passes the result to
 * BitmapFactoryHelper.applyDensity before returning it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class BitmapDecoder {
    public static Bitmap decodeBitmap(byte[] image, int offset, int length) {
        return BitmapFactoryHelper.applyDensity(
                BitmapFactory.decodeByteArray(image, offset, length)
        );
    }
}
