/*
 * Glide cache-key updater that feeds the hash key and then the long value's eight big-endian bytes
 * into the digest.
 */
package unnamed;

import com.bumptech.glide.load.Option;
import android.support.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

class LongKeyHasher implements Option.CacheKeyUpdater<Long> {
    private final ByteBuffer buffer = ByteBuffer.allocate(8);

    @Override
    public void update(@NonNull byte[] hashKey, @NonNull Long data,
                  @NonNull MessageDigest digester) {
        digester.update(hashKey);
        // One buffer is shared across calls, so it is locked and rewound to position 0 before each
        // putLong; array() then returns all eight bytes.
        synchronized (buffer) {
            ((Buffer) buffer).position(0);
            digester.update(buffer.putLong(data).array());
        }
    }
}
