/*
 * Opens an image stream for a content Uri in stages: it looks up a file path through ContentQuery,
 * checks the file, then opens it. It also reads image orientation by passing the Uri's stream to
 * the header parsers. openStream returns null instead of throwing when the lookup finds no path or
 * the file is missing or empty. Cursors and streams opened for internal reads are closed before
 * returning, while the stream returned by openStream belongs to the caller.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

class ThumbnailStreamOpener {
    /**
     * Shared default used by the four-argument constructor.
     */
    private static final FileService DEFAULT_FILE_SERVICE = new FileService();
    private final ArrayPool byteArrayPool;
    private final ContentResolver contentResolver;
    private final FileService fileService;
    private final ContentQuery contentQuery;
    private final List parsers;

    ThumbnailStreamOpener(List list, ContentQuery contentQuery, ArrayPool arrayPool, ContentResolver contentResolver) {
        this(list, DEFAULT_FILE_SERVICE, contentQuery, arrayPool, contentResolver);
    }

    ThumbnailStreamOpener(List list, FileService fileService, ContentQuery contentQuery, ArrayPool arrayPool, ContentResolver contentResolver) {
        this.fileService = fileService;
        this.contentQuery = contentQuery;
        this.byteArrayPool = arrayPool;
        this.contentResolver = contentResolver;
        this.parsers = list;
    }

    /**
     * Reads column 0 of the first row. A null cursor, no rows or a SecurityException all give
     * null, and the cursor is closed in every case.
     */
    private String queryFilePath(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = this.contentQuery.query(uri);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } catch (SecurityException e) {
            if (Log.isLoggable("ThumbStreamOpener", 3)) {
                Objects.toString(uri);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isNonEmptyFile(File file) {
        return this.fileService.exists(file) && 0 < this.fileService.length(file);
    }

    /**
     * Returns -1 when the stream can't be opened or reading throws IOException or
     * NullPointerException. Otherwise it returns whatever the parser helper call gives.
     */
    int getOrientation(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = this.contentResolver.openInputStream(uri);
            return ImageHeaderParserUtils.b(this.parsers, inputStream, this.byteArrayPool);
        } catch (IOException | NullPointerException e) {
            if (Log.isLoggable("ThumbStreamOpener", 3)) {
                Objects.toString(uri);
            }
            return -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    public InputStream openStream(Uri uri) throws FileNotFoundException {
        String queryFilePath = queryFilePath(uri);
        if (TextUtils.isEmpty(queryFilePath)) {
            return null;
        }
        File file = this.fileService.get(queryFilePath);
        // A file that does not exist or has length 0 counts as having no thumbnail.
        if (!isNonEmptyFile(file)) {
            return null;
        }
        Uri fromFile = Uri.fromFile(file);
        // The file is opened through the ContentResolver as a file Uri. A NullPointerException
        // there becomes a FileNotFoundException that names both Uris and keeps the original as its
        // cause.
        try {
            return this.contentResolver.openInputStream(fromFile);
        } catch (NullPointerException e) {
            throw ((FileNotFoundException) new FileNotFoundException("NPE opening uri: " + uri + " -> " + fromFile).initCause(e));
        }
    }
}
