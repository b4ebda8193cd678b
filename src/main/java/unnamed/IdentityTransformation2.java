/*
 * A stateless ResourceTransformation that returns the resource it is given, ignoring context and
 * size, and adds nothing to a digest; the private constructor leaves one shared instance.
 */
package unnamed;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransformation2 implements ResourceTransformation {

  private static final ResourceTransformation instance = new IdentityTransformation2();

  /**
   * Returns a resource transformation singleton object. This method will never return null.
   */
  public static IdentityTransformation2 getInstance() {
    // The cast cannot fail, because the field holds an IdentityTransformation2.
    return (IdentityTransformation2) instance;
  }

  private IdentityTransformation2() {
  }

  @Override
  public Resource transform(final Context context, final Resource resource, final int outWidth, final int outHeight) {
    return resource;
  }

  @Override
  public void updateDigest(final MessageDigest messageDigest) {
  }

}
