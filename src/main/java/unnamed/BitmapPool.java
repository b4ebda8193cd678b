package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

/**
 * Bitmap pool keyed by size and config. get and removeLast may return null when nothing fits.
 */
interface BitmapPool {
   String createKey(int width, int height, Bitmap.Config config);

   void put(Bitmap bitmap);

   int getSize(Bitmap bitmap);

   @Nullable
   Bitmap get(int width, int height, Bitmap.Config config);

   String getBitmapKey(Bitmap bitmap);

   @Nullable
   Bitmap removeLast();
}
