/*
 * Source that passes reads through from a delegate while copying every byte it reads into a cache
 * sink. The completed flag ensures the pending transfer is ended only once. It is ended by closing
 * the cache at end of stream, or by aborting on a read error or on a close whose remaining data
 * cannot be discarded within 100 ms.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import okio.Timeout;

class TeeSource implements Source {
  boolean completed;

  final Transfer pending;

  final BufferedSource delegate;

  final BufferedSink cache;

  TeeSource(Tee tee, BufferedSource delegate, Transfer pending, BufferedSink cache) {
    this.delegate = delegate;
    this.pending = pending;
    this.cache = cache;
  }

  @Override
  public long read(DataBuffer buffer, long l) throws IOException {
    long l1;
    try {
      l1 = this.delegate.read(buffer, l);
    } catch (IOException iOException2) {
      if (!this.completed) {
        this.completed = true;
        this.pending.abort();
      }
      throw iOException2;
    }
    if (l1 == -1L) {
      if (!this.completed) {
        this.completed = true;
        this.cache.close();
      }
      return -1L;
    }
    // The bytes just read sit at the end of buffer, so copying starts at size minus count. For
    // example, a 100-byte buffer after a 30-byte read copies from offset 70.
    buffer.copyTo(this.cache.buffer(), buffer.size() - l1, l1);
    this.cache.emit();
    return l1;
  }


  @Override
  public void close() throws IOException {
    if (!this.completed && !StreamUtil.discard((Source) this, 100, TimeUnit.MILLISECONDS)) {
      this.completed = true;
      this.pending.abort();
    }
    this.delegate.close();
  }


  @Override
  public Timeout timeout() {
    return this.delegate.timeout();
  }
}
