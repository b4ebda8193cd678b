package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Bitmap pool keyed by size and config. removeLast may return null when nothing fits.
 * get and getDirty are declared non-null, so implementations must return a bitmap.
 */
public interface BitmapPool {
   String createKey(int width, int height, Bitmap.Config config);

   void put(Bitmap bitmap);

   int getSize(Bitmap bitmap);

   @NonNull
   Bitmap get(int width, int height, Bitmap.Config config);

   String getBitmapKey(Bitmap bitmap);

   @Nullable
   Bitmap removeLast();

  void trimMemory(int level);

  void clearMemory();

  @NonNull
  Bitmap getDirty(int width, int height, Bitmap.Config config);
}
