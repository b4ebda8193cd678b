/*
 * Decodes an InputStream model into a bitmap through a Downsampler. The stream is wrapped in a
 * pooled RecyclableStream unless it already is one, then in an ExceptionCatchingInputStream.
 * DecodeCallbacks rethrow any read error caught during decoding, after returning the bitmap to the
 * pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

public class StreamBitmapDecoder implements ImageDecoder {
  private final Downsampler downsampler;
  private final ArrayPool bytePool;

  public StreamBitmapDecoder(Downsampler downsampler, ArrayPool bytePool) {
    this.downsampler = downsampler;
    this.bytePool = bytePool;
  }

  @Override
  public boolean canDecode(@NonNull Object model, @NonNull Options options) throws IOException {
    // The model must be an InputStream, or the cast throws ClassCastException; true is returned
    // once handles completes without throwing.
    downsampler.handles((InputStream) model);
    return true;
  }

  @Override
  public Resource decode(@NonNull Object model, int width, int height,
      @NonNull Options options) throws IOException {
    final RecyclableStream recyclableStream;
    final boolean ownsStream;
    InputStream stream = (InputStream)model;
    
    // A stream that is already a RecyclableStream belongs to the caller and is not released here;
    // only a wrapper created here is released.
    if (stream instanceof RecyclableStream) {
      recyclableStream = (RecyclableStream) stream;
      ownsStream = false;
    } else {
      recyclableStream = new RecyclableStream(stream, bytePool);
      ownsStream = true;
    }

    final ExceptionCatchingInputStream exceptionStream =
        ExceptionCatchingInputStream.obtain(recyclableStream);
    final ImageReader ImageReader = new ImageReader(exceptionStream);
    final DecodeCallbacks callbacks = new DecodeCallbacks(recyclableStream, exceptionStream);
    try {
      return downsampler.decode(ImageReader, width, height, options, callbacks);
    } finally {
      // Runs whether decode returns or throws, releasing the exception wrapper before the owned
      // buffered stream beneath it.
      exceptionStream.release();
      if (ownsStream) {
		//源不是RecyclableStream
        recyclableStream.release();
      }
    }
  }

  static class DecodeCallbacks implements Downsampler.DecodeCallbacks {
    private final RecyclableStream stream;
    private final ExceptionCatchingInputStream exceptionCatcher;

    DecodeCallbacks(RecyclableStream stream, ExceptionCatchingInputStream exceptionCatcher) {
      this.stream = stream;
      this.exceptionCatcher = exceptionCatcher;
    }

    @Override
    public void releaseStream() {
      // Delegates to the buffered stream's fixMarkLimit.
      stream.fixMarkLimit();
    }

    @Override
    public void onDecoded(BitmapPool bitmapPool, Bitmap downsampled)
        throws IOException {
		//解码失败
      IOException e = exceptionCatcher.getException();
      // A read error swallowed by the wrapper means the bitmap may come from truncated data, so
      // the bitmap goes back to the pool before the error is rethrown.
      if (e != null) {
		//释放downsampled
        if (downsampled != null) {
          bitmapPool.put(downsampled);
        }
        throw e;
      }
    }
  }
}
