/*
 * Manages a temp folder under the media saver's files directory. It builds timestamped temp file
 * paths there and deletes files last modified before a given cutoff. Both the create and the clean
 * paths create the folder first if it is missing.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.MediaSaver;

import java.io.File;
import java.io.FileFilter;

public class TempFiles {

    private static TaggedLogger LOG = new TaggedLogger("LCVideo (Temp)");

    public static void clearOldTempFiles(long lastModified) {
        File dir = new File(MediaSaver.getFilesDirectory(), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Example: with a cutoff of 1000 ms, files modified before 1000 are deleted and files
        // modified at 1000 or later stay.
        File[] tempFiles = dir.listFiles(new OlderThanFilter(lastModified));
        for (File tempFile : tempFiles) {
            LOG.debug("clearCursor temp files: " + tempFile);
            // The result of delete is ignored, so a file that cannot be removed is left in place
            // without a log entry.
            tempFile.delete();
        }
    }

    /**
     * Deletes every temp file (a screen that made them is gone).
     */
    public static void clear() {
        clearOldTempFiles(Long.MAX_VALUE);
    }

    /** A new temp file for a JPEG (extension with its dot, ".jpg"). */
    public static File createJpegFile(String extension) {
        return createTempFile(extension);
    }

    public static File createTempFile(String extension) {
        File dir = MediaSaver.getFilesDirectory();
        File tempDir = new File(dir, "temp");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        StringBuilder sb = SodaUtils.newBuilder("Temp");
        // The name appends the current time in milliseconds and the extension to the builder from
        // SodaUtils. Only a path is returned and no file is created. Two calls in the same
        // millisecond with the same extension return the same path.
        String tempFileName = sb.append(System.currentTimeMillis()).append(extension).toString();
        return new File(tempDir, tempFileName);
    }

    private static class OlderThanFilter implements FileFilter {

        private final long cutoffTime;

        public OlderThanFilter(long cutoffTime) {
            this.cutoffTime = cutoffTime;
        }

        @Override
        public boolean accept(File pathname) {
            // The comparison is strict, so a file modified exactly at the cutoff is kept.
            return pathname.lastModified() < cutoffTime;
        }

    }
}
