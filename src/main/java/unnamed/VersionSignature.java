package unnamed;

import android.support.annotation.NonNull;

import java.security.MessageDigest;

/**
 * A cache key made of a version string: keys with the same version are equal.
 */
final class VersionSignature implements CacheKey {
    private final String version;

    VersionSignature(@NonNull String version) {
        this.version = version;
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        messageDigest.update(version.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VersionSignature && version.equals(((VersionSignature) o).version);
    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }
}
