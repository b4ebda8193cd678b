package unnamed;

import android.support.annotation.NonNull;

import java.security.MessageDigest;

class KeyDigester implements KeyOption.Updater<Object> {

    /**
     * Adds nothing to the digest, so the value never changes the key.
     */
    @Override
    public void update(@NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) {

    }
}
