package unnamed;

import android.support.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Interface for generating a cache key.
 */
public interface CacheKey {

  /**
   * Shared UTF-8 charset, so implementations encode strings into the digest the same way.
   */
  public static final Charset CHARSET = Charset.forName("UTF-8");

  /**
   * Adds all uniquely identifying information to the given messageDigest.
   */
  void updateDigest(@NonNull MessageDigest messageDigest);

  // Commonly overridden methods.

  @Override
  boolean equals(Object o);

  @Override
  int hashCode();
}
