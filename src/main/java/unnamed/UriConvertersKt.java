/*
 * Converts between Android and coil3 URIs by round-tripping through their string form.
 */
package unnamed;

import android.net.Uri;

public abstract class UriConvertersKt {

    public static final Uri toUri(coil3.Uri uriComponents) {
        return Uri.parse(uriComponents.toString());
    }

    public static final coil3.Uri fromUri(Uri uri) {
        // Parsed relative to okio's platform directory separator.
        return UriUtilsKt.parseRelative(uri.toString(), okio.Path.DIRECTORY_SEPARATOR);
    }
}
