/*
 * Acts as a Glide cache-key updater that leaves the digest untouched. The option's key bytes and
 * value therefore add nothing to the cache key.
 */
package unnamed;

import com.bumptech.glide.load.Option;
import android.support.annotation.NonNull;

import java.security.MessageDigest;

class KeyDigester implements Option.CacheKeyUpdater<Object> {

    @Override
    public void update(@NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) {

    }
}
