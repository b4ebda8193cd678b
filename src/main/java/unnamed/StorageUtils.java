package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;

import java.io.File;
import okio.FileSystem;
import okio.Path;

public abstract class StorageUtils {
    public static final long getTotalBytes(FileSystem fileSystem, Path cacheDirectory) {
        File file = cacheDirectory.toFile();
        // Creates the directory so StatFs has a real path. An already existing directory is fine.
        file.mkdir();
        String path = file.getAbsolutePath();
        StatFs stat = new StatFs(path);
        long blockCount = stat.getBlockCountLong();
        long blockSize = stat.getBlockSizeLong();
        // This is total size, not free space: 1000 blocks of 4096 bytes give 4,096,000.
        long diskSize = blockCount * blockSize;
        return diskSize;
    }

    /** True when less than 10 MB is free, the limit the share path uses for its no-storage error. */
    public static boolean isNoStorage(Context context, Uri uri) {
        return DeviceUtils2.getAvailableStorageMb() < 10.0f;
    }
}
