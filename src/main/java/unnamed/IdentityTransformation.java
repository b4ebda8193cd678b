package unnamed;

import com.bumptech.glide.load.Options;

/**
 * A {@link ResourceTransformer} that returns its input without modifying it.
 */
public class IdentityTransformation implements ResourceTransformer {
  /**
   * Holds no state, so getInstance always hands out this one instance.
   */
  private static final IdentityTransformation INSTANCE = new IdentityTransformation();

  public static ResourceTransformer getInstance() {
    return INSTANCE;
  }

  @Override
  public Resource transform(Resource resource,
                       Options optionality) {
    // The options are ignored.
    return resource;
  }
}
