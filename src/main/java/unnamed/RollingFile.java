/*
 * Rolling file whose backups are named by index. The index given at construction maps to the live
 * file itself, and every other index maps to the base path plus a .zNN suffix.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RollingFile extends BaseRollingFile {
    private int maxIndex;

    public RollingFile(File path, boolean append, int index) throws FileNotFoundException {
        super(path, append, index);
        this.maxIndex = index;
    }

    @Override
    protected File getBackupFile(int i) throws IOException {
        if (i == this.maxIndex) {
            return this.file;
        } else {
            // The text from the last dot of the file name onward, if any, is dropped.
            String str = this.file.getCanonicalPath();
            final int index = str.lastIndexOf(".");
            // The suffix is i + 1, zero-padded below 10: i=0 gives .z01, i=8 gives .z09, i=9 gives
            // .z10. A dot counts as an extension only when it comes after the last path separator.
            return new File(
                    (index > str.lastIndexOf(File.separatorChar) ? str.substring(0, index) : str) + (i < 9 ? ".z0" : ".z") + (i + 1)
            );
        }
    }
}
