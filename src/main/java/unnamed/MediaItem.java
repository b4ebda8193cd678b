/*
 * Media entry whose kind is derived lazily from its MIME type: each is-check runs detection only
 * while contentType is still null, then compares the cached value.
 */
package unnamed;

import android.net.Uri;

public class MediaItem {
    public String id;
    public MediaType2 contentType;
    public String path;
    public Uri uri;
    public long duration;
    /**
     * Defaults to empty, which detection classifies as FILE; changing it after a check does not
     * re-detect, because contentType is already set.
     */
    public String mimeType = "";

    private void detectContentType() {
        if (mimeType != null && mimeType.startsWith("video/")) {
            contentType = MediaType2.VIDEO;
        } else {
            if (mimeType != null && mimeType.startsWith("image/")) {
                contentType = MediaType2.IMAGE;
                // Image types that contain gif, such as image/gif, become GIF instead of IMAGE, so
                // isImage returns false for them.
                if (mimeType.contains("gif")) {
                    contentType = MediaType2.GIF;
                    return;
                }
            } else {
                contentType = MediaType2.FILE;
            }
        }

    }

    public boolean isGif() {
        if (contentType == null) {
            detectContentType();
        }

        return contentType == MediaType2.GIF;
    }

    public boolean isImage() {
        if (contentType == null) {
            detectContentType();
        }

        return contentType == MediaType2.IMAGE;
    }

    public boolean isFile() {
        if (contentType == null) {
            detectContentType();
        }

        return contentType == MediaType2.FILE;
    }

    public boolean isVideo() {
        if (contentType == null) {
            detectContentType();
        }

        return contentType == MediaType2.VIDEO;
    }
}
