package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RollingFile2 extends BaseRollingFile {

    public RollingFile2(final File file, final boolean append, final int maxRollingFile) throws FileNotFoundException {
        super(file, append, maxRollingFile);
    }

    // 返回回滚文件
    @Override
    protected File getRolledFile(final int rolledCount) throws IOException {
        // Drops the text from the last dot of the file name onward, if any, and appends the part suffix for rolledCount,
        // e.g. /logs/app.log becomes /logs/app plus that suffix.
        final String filePath =  file.getCanonicalPath();
        final int index =  filePath.lastIndexOf(".");

        final String fileName = index > filePath.lastIndexOf(File.separatorChar) ? filePath.substring(0, index) : filePath;

        return new File(fileName + RollingFileUtils.partSuffix(rolledCount));
    }

}
