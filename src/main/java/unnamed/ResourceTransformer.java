/*
 * Turns one Resource into another, given Glide load Options.
 */
package unnamed;

import com.bumptech.glide.load.Options;

public interface ResourceTransformer {
    Resource transform(Resource resource, Options options);
}
