/*
 * Each call builds a new DefaultRequestExecutor from the given coil3 ImageLoader, options and
 * logger.
 */
package unnamed;

import coil3.util.Logger;

public abstract class ImageLoaderFactory {
    public static final RequestExecutor create(coil3.ImageLoader imageLoader, ImageLoaderOptions imageLoaderOptions, Logger logger) {
        return new DefaultRequestExecutor(imageLoader, imageLoaderOptions, logger);
    }
}
