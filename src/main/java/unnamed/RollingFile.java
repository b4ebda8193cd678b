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
        // The highest index maps to the live file itself. Lower indexes get backup names.
        if (i == this.maxIndex) {
            return this.file;
        } else {
            // The path must contain a dot. Otherwise substring(0, -1) throws.
            String str = this.file.getCanonicalPath();
            // Two-digit suffix from i + 1: i = 2 on "log.txt" gives "log.z03", and i = 9 gives
            // "log.z10".
            return new File(
                    str.substring(0, str.lastIndexOf(".")) + (i < 9 ? ".z0" : ".z") + (i + 1)
            );
        }
    }
}
