/*
 * Coil fetcher for an Android MediaDataSource. fetch wraps the source in MediaDataSourceReader, an
 * okio Source reading sequentially through readAt, buffers it, and opens a decode session with the
 * options' file system and a SourceKey carrying the source, tagged as coming from disk.
 */
package unnamed;

import android.media.MediaDataSource;

import coil3.decode.DataSource;

import java.io.IOException;

import kotlin.coroutines.Continuation;
import okio.Buffer;

public final class MediaDataSourceFetcher implements ImageFetcher {

  private final MediaDataSource source;
  private final ImageRequestOptions2 options;

  public MediaDataSourceFetcher(final MediaDataSource source, final ImageRequestOptions2 options) {
    this.source = source;
    this.options = options;
  }

  @Override
  public Object fetch(final Continuation continuation) {
    return new FetchedSource(DecodeSourceFactory.createSession(
        SourceBuffers.buffer(new MediaDataSourceReader(this.source)), this.options.getFileSystem(),
        new SourceKey(this.source)), null, DataSource.DISK);
  }

  public static final class Factory implements ImageFetcher.Factory {

    @Override
    public ImageFetcher create(Object data, ImageRequestOptions2 options, coil3.ImageLoader imageLoader) {
      // Data that is not a MediaDataSource fails here with ClassCastException.
      return newFetcher((MediaDataSource) data, options, imageLoader);
    }

    public ImageFetcher newFetcher(MediaDataSource source, ImageRequestOptions2 options, coil3.ImageLoader imageLoader) {

      return new MediaDataSourceFetcher(source, options);
    }
  }

  public static final class SourceKey extends DecodeSource.Metadata2 {

    private final MediaDataSource source;

    public SourceKey(MediaDataSource source) {
      this.source = source;
    }

    public final MediaDataSource getSource() {
      return source;
    }
  }

  public static final class MediaDataSourceReader implements okio.Source {
    private final MediaDataSource source;
    /**
     * Next offset passed to readAt, advanced by the bytes actually read.
     */
    private long position = 0;
    private long size;

    public MediaDataSourceReader(final MediaDataSource source) {
      this.source = source;

      try {
        // The size is read once here. When getSize reports -1 for an unknown size, reads go on
        // until readAt reports the end of data.
        this.size = source.getSize();
      } catch (Throwable e) {
        // Any failure from getSize propagates as is, without wrapping.
        throw rethrow(e);
      }
    }

    @Override
    public void close() throws IOException {
      // The reader closes the MediaDataSource it was given.
      source.close();
    }

    @Override
    public long read(Buffer buffer, long byteCount) {
        try {
            // With a known size, reaching it ends the stream without calling readAt.
            if (size >= 0 && position >= size) {
                return -1;
            }
            // Clamped to the remaining bytes when the size is known. The result must fit in an
            // int for the cast.
            int readSize = (int) (size >= 0 ? Math.min(byteCount, size - position) : byteCount);
            // For example size 100, position 90 and byteCount 8192 give readSize 10; each call
            // allocates a new array.
            byte[] buffer1 = new byte[readSize];
            int read = source.readAt(position, buffer1, 0, readSize);
            // A negative readAt result means end of data and maps to okio's -1.
            if (read < 0) {
                return -1;
            }
            position += read;
            buffer.write(buffer1, 0, read);
            return read;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public IoTimeout timeout() {
      return IoTimeout.NONE;
    }

    // Rethrows a checked exception without wrapping or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // At call sites T is inferred as RuntimeException, so no throws clause is needed; the cast
      // is erased and the original exception is thrown unchanged.
      throw (T) thrown;
    }
  }
}
