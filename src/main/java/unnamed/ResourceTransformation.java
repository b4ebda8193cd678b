/*
 * Cache-keyed transformation that returns a resource for the given output width and height.
 */
package unnamed;

import android.content.Context;

public interface ResourceTransformation extends CacheKey {
    Resource transform(Context context, Resource resource, int outWidth, int outHeight);
}
