/*
 * Manages temporary video slice files in a "video" folder under the app files directory.
 * createTempFile names new files from a prefix and the current time. deleteFilesOlderThan removes
 * files last modified before a cutoff.
 */
package unnamed;

import com.linecorp.sodacam.android.utils.MediaSaver;

import java.io.File;
import java.io.FileFilter;

public class TempVideoFiles {
    private static TaggedLogger LOG = new TaggedLogger("LCVideo (Temp)");
    public static String TEMP_PREFIX = "fv.temp.slice.";

    public static void deleteFilesOlderThan(long cutoffTime) {
        // Filters by modification time only, so any file in the folder older than the cutoff is
        // deleted, whether or not it carries TEMP_PREFIX.
        File[] files = getRoot().listFiles(new TempVideoFiles.ModifiedBeforeFilter(cutoffTime));
        int count = files.length;

        for (int i = 0; i < count; ++i) {
            File file = files[i];
            TempVideoFiles.LOG.debug("clearCursor temp files: " + file);
            file.delete();
        }

    }

    public static File createTempFile(String suffix) {
        // Suffix ".mp4" at time 1000 gives fv.temp.slice.1000.mp4; only the path is built, and no
        // file is created here.
        return new File(getRoot(), TEMP_PREFIX + System.currentTimeMillis() + suffix);
    }

    public static File getRoot() {
        File dir = new File(MediaSaver.getFilesDirectory(), "video");
        // The folder is created on demand, so callers can use the returned directory without any
        // setup.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    private static class ModifiedBeforeFilter implements FileFilter {
        private final long cutoffTime;

        public ModifiedBeforeFilter(long cutoffTime) {
            this.cutoffTime = cutoffTime;
        }

        public boolean accept(File file) {
            return file.lastModified() < this.cutoffTime;
        }
    }
}
