/*
 * Static factories for image sources: one reads from a buffered source with a file system, the
 * other from a cache-directory path with an optional closeable. The $default variants null the
 * optional arguments whose mask bits are set before calling the plain factory.
 */
package unnamed;

import okio.FileSystem;
import okio.Path;

public abstract class ImageSources {
    public static final ImageSource createSession(BufferedSource source, FileSystem fileSystem, ImageSource.Metadata metadata) {
        return new CachedImageSource(source, fileSystem, metadata);
    }

    public static final ImageSource createSessionWithCloseable(Path cacheDirectory, FileSystem fileSystem, String s, AutoCloseable closeable, ImageSource.Metadata metadata) {
        return new PathImageSource(cacheDirectory, fileSystem, s, closeable, metadata);
    }

    // Default-argument bridge: each set bit in the mask replaces that argument with null
    public static ImageSource createSession$default(BufferedSource source, FileSystem fileSystem, ImageSource.Metadata metadata, int mask, Object marker) {
        // Bit 4 stands for the third parameter, metadata; lower bits are not checked.
        if((mask & 4) != 0) {
            metadata = null;
        }
        return ImageSources.createSession(source, fileSystem, metadata);
    }

    public static ImageSource createSessionWithCloseable$default(Path cacheDirectory, FileSystem fileSystem, String s, AutoCloseable closeable, ImageSource.Metadata metadata, int mask, Object marker) {
        // Bits 4, 8 and 16 stand for the third, fourth and fifth parameters; e.g. mask 12 nulls s
        // and closeable but keeps metadata.
        if((mask & 4) != 0) {
            s = null;
        }
        if((mask & 8) != 0) {
            closeable = null;
        }
        if((mask & 16) != 0) {
            metadata = null;
        }
        return ImageSources.createSessionWithCloseable(cacheDirectory, fileSystem, s, closeable, metadata);
    }
}
