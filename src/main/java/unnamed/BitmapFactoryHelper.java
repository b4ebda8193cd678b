/*
 * Creates bitmaps stamped with DensityUtils.getDensity; applyDensity passes null through,
 * otherwise sets the density on the same bitmap and returns it.
 */
package unnamed;

import android.graphics.Bitmap;

public abstract class BitmapFactoryHelper {
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        return applyDensity(bitmap);
    }

    public static Bitmap applyDensity(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        bitmap.setDensity(DensityUtils.getDensity());
        return bitmap;
    }
}
