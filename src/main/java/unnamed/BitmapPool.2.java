package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

/**
 * get and getDirty are declared non-null, so implementations must return a bitmap.
 */
public interface BitmapPool {

  void trimMemory(int level);

  void clearMemory();

  @NonNull
  Bitmap get(int width, int height, Bitmap.Config config);

  void put(Bitmap bitmap);

  @NonNull
  Bitmap getDirty(int width, int height, Bitmap.Config config);
}
