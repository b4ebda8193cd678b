/*
 * Helpers for restoring extracted zip entries and for split archives. applyAttributes chooses by
 * the os.name property: DOS flags from attribute byte 0 on Windows, POSIX permissions from bytes 2
 * and 3 on macOS or Linux, nothing elsewhere. The time setters convert DOS-format timestamps
 * through Zip4jUtil before writing, and attribute and time failures are swallowed so extraction
 * carries on.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.FileTime;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.lingala.zip4j.util.BitUtils;
import net.lingala.zip4j.util.Zip4jUtil;

public abstract class FileUtils {

    public static final byte[] regularFileMarker = {0x00, 0x00, -0x5c, -0x7f};
    public static final byte[] directoryMarker = {0x00, 0x00, -0x13, 0x41};

    private static void addPermission(byte attr, int bit, Set<PosixFilePermission> permissions, PosixFilePermission permission) {
        if (BitUtils.isBitSet(attr, bit)) {
            permissions.add(permission);
        }
    }

    /**
     * Needs at least four bytes and changes nothing when bytes 2 and 3 are both zero. Owner read
     * comes from bit 0 of byte 3, the other eight permissions from bits 7 down to 0 of byte 2;
     * byte 3 = 0x01 with byte 2 = 0xA4 (bits 7, 5, 2) gives owner read and write, group read and
     * others read.
     */
    private static void applyPosixPermissions(Path path, byte[] attributes) {
        if (attributes[2] != 0 || attributes[3] != 0) {
            try {
                Set<PosixFilePermission> permissions = new HashSet<>();
                addPermission(attributes[3], 0, permissions, PosixFilePermission.OWNER_READ);
                addPermission(attributes[2], 7, permissions, PosixFilePermission.OWNER_WRITE);
                addPermission(attributes[2], 6, permissions, PosixFilePermission.OWNER_EXECUTE);
                addPermission(attributes[2], 5, permissions, PosixFilePermission.GROUP_READ);
                addPermission(attributes[2], 4, permissions, PosixFilePermission.GROUP_WRITE);
                addPermission(attributes[2], 3, permissions, PosixFilePermission.GROUP_EXECUTE);
                addPermission(attributes[2], 2, permissions, PosixFilePermission.OTHERS_READ);
                addPermission(attributes[2], 1, permissions, PosixFilePermission.OTHERS_WRITE);
                addPermission(attributes[2], 0, permissions, PosixFilePermission.OTHERS_EXECUTE);
                Files.setPosixFilePermissions(path, permissions);
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Only byte 0 is read, and nothing changes when it is zero; each flag is written set or
     * cleared, so 0x21 makes the file read-only and archived with hidden and system cleared.
     */
    private static void applyDosAttributes(Path path, byte[] bArr) {
        if (bArr[0] != 0) {
            DosFileAttributeView dosFileAttributeView = Files.getFileAttributeView(path, DosFileAttributeView.class,
                    new LinkOption[]{LinkOption.NOFOLLOW_LINKS});
            try {
                dosFileAttributeView.setReadOnly(BitUtils.isBitSet(bArr[0], 0));
                dosFileAttributeView.setHidden(BitUtils.isBitSet(bArr[0], 1));
                dosFileAttributeView.setSystem(BitUtils.isBitSet(bArr[0], 2));
                dosFileAttributeView.setArchive(BitUtils.isBitSet(bArr[0], 5));
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Matches siblings that start with the first part's name minus its last extension plus a dot:
     * backup.zip.001 gives the prefix backup.zip., matching backup.zip.002 and any other name with
     * it. The lexical sort follows part order because suffixes are zero-padded.
     */
    public static File[] findSplitParts(final File firstPart) {
        final String baseName = stripExtension(firstPart.getName());
        File[] partFiles = firstPart.getAbsoluteFile().getParentFile().listFiles(new FilenameFilter() {
            public boolean accept(File directory, String name) {
                return name.startsWith(baseName + ".");
            }
        });
        // listFiles returns null when the directory cannot be listed; callers get an empty array
        // instead.
        if (partFiles == null) {
            return new File[0];
        }
        Arrays.sort(partFiles);
        return partFiles;
    }

    private static String zeroPadding(int i) {
        return i < 9 ? "00" : i < 99 ? "0" : "";
    }

    /** Copies the file to destPath. */
    public static void copy(File src, String destPath) {
        unnamed.FileUtil.INSTANCE.copyFile(src, new File(destPath));
    }

    public static String getExtension(File file) {
        String name = file.getName();
        // A name without a dot has no extension; otherwise the text after the last dot, so
        // archive.tar.gz gives gz and name. gives an empty string.
        if (!name.contains(".")) {
            return "";
        }
        return name.substring(name.lastIndexOf(".") + 1);
    }

    public static String stripExtension(String fileName) {
        int pos = fileName.lastIndexOf(".");
        if (pos == -1) {
            return fileName;
        }
        return fileName.substring(0, pos);
    }

    /**
     * part is zero-based and the suffix shows part + 1 in three digits: part 0 gives .001, part 9
     * gives .010, part 99 gives .100.
     */
    public static String partSuffix(int part) {
        return "." + zeroPadding(part) + (part + 1);
    }

    public static boolean isMac() {
        String os = System.getProperty("os.name").toLowerCase();
        return os.contains("mac");
    }

    public static boolean isFirstSplitPart(File file) {
        String fileName = file.getName();
        return fileName.endsWith(".zip.001");
    }

    public static boolean isLinux() {
        String os = System.getProperty("os.name").toLowerCase();
        return os.contains("nux");
    }

    public static boolean isWindows() {
        String os = System.getProperty("os.name").toLowerCase();
        return os.contains("win");
    }

    public static void applyAttributes(Path path, byte[] attrs) {
        if (attrs == null || attrs.length == 0) return;
        // The Windows check runs first; when neither macOS nor Linux matches either, the
        // attributes are left alone.
        if (isWindows())
            applyDosAttributes(path, attrs);
        else if (isMac() || isLinux())
            applyPosixPermissions(path, attrs);
    }

    public static void setPathModifiedTime(Path path, long modifiedTime) {
        // modifiedTime is a DOS-format timestamp turned into epoch milliseconds; zero or negative
        // values and missing paths are skipped, and any exception from conversion or write is
        // ignored.
        if (modifiedTime > 0 && Files.exists(path))
            try {
                Files.setLastModifiedTime(path, FileTime.fromMillis(Zip4jUtil.dosToExtendedEpochTme(modifiedTime)));
            } catch (Exception ignored) {
            }
    }

    public static void setFileModifiedTime(File file, long modifiedTime) {
        file.setLastModified(Zip4jUtil.dosToExtendedEpochTme(modifiedTime));
    }
}
