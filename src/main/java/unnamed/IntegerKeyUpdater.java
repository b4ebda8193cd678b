/*
 * Feeds a byte array and then an Integer, as four big-endian bytes, into a message digest, serving
 * as the cache key updater for an Integer option.
 */
package unnamed;

import com.bumptech.glide.load.Option;
import android.support.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 自定义更新键器
 */
class IntegerKeyUpdater implements Option.CacheKeyUpdater<Integer> {

  private final ByteBuffer buffer = ByteBuffer.allocate(4);

  @Override public void update(@NonNull byte[] file, @NonNull Integer resourceHash, @NonNull MessageDigest messageDigest) {
    // A null value leaves the digest untouched and skips the file bytes too.
    if (resourceHash == null) {
      return;
    }

    messageDigest.update(file);
    // The four-byte buffer is shared by the instance, so writes are serialized. The position is
    // reset so that putInt fills bytes 0 to 3.
    synchronized (buffer) {
      ((Buffer) buffer).position(0);
      messageDigest.update(buffer.putInt(resourceHash).array());
    }
  }
}
