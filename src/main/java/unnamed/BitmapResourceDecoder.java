/*
 * Adapts an already decoded Bitmap to a Glide resource without doing any decoding. handles casts
 * the source and accepts it, so a source that is not a Bitmap fails with ClassCastException.
 * decode ignores the requested width, height and options and wraps the same bitmap. The wrapper
 * reports its size through Glide's bitmap byte count, and its recycle does nothing to the bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import java.io.IOException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

public final class BitmapResourceDecoder implements ResourceDecoder {

  @Override
  public boolean handles(@NonNull Object source, @NonNull Options options) throws IOException {
    Bitmap bitmap = (Bitmap) source;
    return true;
  }

  @Override
  public Resource decode(@NonNull Object source, int width, int height,
      @NonNull Options options)
      throws IOException {
    Bitmap bitmap = (Bitmap) source;
    return new BitmapResource(bitmap);
  }

  private static final class BitmapResource implements Resource {
    private final Bitmap bitmap;

    BitmapResource(@NonNull Bitmap bitmap) {
      this.bitmap = bitmap;
    }

    @Override
    @NonNull
    public Class<Bitmap> getResourceClass() {
      return Bitmap.class;
    }

    @NonNull
    @Override
    public Object get() {
      return bitmap;
    }

    @Override
    public int getSize() {
      return Util.getBitmapByteSize(bitmap);
    }

    @Override
    public void recycle() {
    }
  }

}
