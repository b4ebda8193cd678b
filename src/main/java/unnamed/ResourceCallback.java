/*
 * Glide load callback receiving either a ready resource with its data source or a GlideException.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

public interface ResourceCallback {
    Object getLock();

    void onLoadFailed(GlideException glideException);

    void onResourceReady(Resource resource, DataSource dataSource, boolean isFromAlternate);
}
