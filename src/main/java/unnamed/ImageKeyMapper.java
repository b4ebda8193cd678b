/*
 * Builds a cache key for a coil3 Uri by appending the file's last-modified time, so a changed file
 * yields a new key. It returns null when coil3.util.b.m rejects the Uri, when the options do not
 * ask for file metadata, or when the Uri has no path.
 */
package unnamed;

import okio.Path;

public final class ImageKeyMapper implements StringFormatter {
    @Override
    public String format(Object obj, ImageRequestOptions2 options) {
        return mapImage((coil3.Uri) obj, options);
    }

    public String mapImage(coil3.Uri components, ImageRequestOptions2 options) {
        if (coil3.util.b.m(components) && CacheKeyOptions.includeFileMetadata(options)) {
            String path = UriUtils.getPath(components);
            if (path == null) {
                return null;
            }
            Long lastModified = options.getFileSystem().readMetadata(Path.Companion.get(path, false)).getLastModified();
            // Example: Uri u with a last-modified time of 1700 gives "u-1700"; a null time gives
            // "u-null".
            return components + "-" + lastModified;
        } else {
            return null;
        }
    }
}
