/*
 * Looks up the MIME type for a file extension through Android's MimeTypeMap.
 */
package unnamed;

import android.webkit.MimeTypeMap;

public abstract class MimeTypes {
    public static final String getMimeType(String str) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(str);
    }
}
