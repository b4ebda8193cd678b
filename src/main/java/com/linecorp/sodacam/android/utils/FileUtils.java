/*
 * Static file helpers that mostly absorb failure by ignoring it, returning "" or false, or
 * printing a stack trace; readStream instead wraps errors in a RuntimeException.
 */
package com.linecorp.sodacam.android.utils;

import android.database.Cursor;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import unnamed.DebugSettings;
import unnamed.TaggedLogger;

public class FileUtils {

    static final TaggedLogger LOG = new TaggedLogger("food");

    public static void renameFile(File prev, String newPath) {
        try {
            // The boolean from renameTo is dropped, so the caller gets no signal when a rename
            // fails.
            prev.renameTo(new File(newPath));
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes children depth first and ignores their results. The return value says only whether f
     * itself was deleted, which fails for a directory that still holds a child. A null from
     * listFiles skips the children.
     */
    public static boolean deleteRecursively(File f) {
        if (DebugSettings.isDebug()) {
            LOG.info("FileHelper.deleteRecursively " + f.getAbsolutePath());
        }
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File inner : files) {
                    deleteRecursively(inner);
                }
            }
        }
        return f.delete();
    }

    public static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(is));
            // readLine drops each "\r\n" or "\n" and one '\n' is added back, so "a\r\nb" becomes
            // "a\nb\n". The reader uses the platform default charset and is not closed, so the
            // stream stays with the caller.
            for (String line; (line = r.readLine()) != null; ) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // Each backslash followed by a quote becomes a bare quote, so a\"b turns into a"b.
        return (sb.toString()).replace("\\\"", "\"");
    }

    public static void ensureDirectory(String path) {
        File dirFile = new File(path);

        // Any existing entry returns here, even a regular file; the result of mkdirs is not
        // checked.
        if (dirFile.exists()) {
            return;
        }
        dirFile.mkdirs();
    }

    public static boolean deleteRecursivelyPath(String dir) {
        return deleteRecursively(new File(dir));
    }

    public static String getFileExtension(String path) {
        String ext;

        // Returns the text after the last dot: "photo.jpg" gives "jpg", "a.tar.gz" gives "gz", and
        // "name." or "name" give "".
        int iExt = path.lastIndexOf('.');
        if (iExt >= 0) {
            ext = path.substring(iExt + 1);
        } else {
            ext = "";
        }

        return ext;
    }

    public static String readFileText(String path) {
        try {
            FileInputStream fis = new FileInputStream(new File(path));
            // The buffer is sized from available(); any exception, such as a missing file, yields
            // "".
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);

            try {
                fis.close();
            } catch (IOException ignored) {
            }

            return new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Catches Error as well as Exception; null is a no-op.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable == null) {
                return;
            }

            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor == null) {
                return;
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(File src, String destPath) {
        unnamed.FileUtil.INSTANCE.copyFile(src, new File(destPath));
    }
}
