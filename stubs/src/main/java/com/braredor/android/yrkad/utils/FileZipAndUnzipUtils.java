/*
 * Stand-in for the Yrk ad SDK's file helpers (com.braredor.android.yrkad.utils.FileZipAndUnzipUtils):
 * the ad SDK serves no ad, so nothing is downloaded or unzipped here; these helpers only read a file
 * and look a file up in a folder, as the project's ad code calls them.
 */
package com.braredor.android.yrkad.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class FileZipAndUnzipUtils {

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readFileToString(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static File findFile(String dirPath, String name, boolean recursive) {
        return findFile(dirPath, name, recursive, false);
    }

    /**
     * The first file in the folder named name (or, with prefix, whose name starts with name, such
     * as "yrk_bg" for "yrk_bg.png"), looking into sub-folders when recursive; null if none.
     */
    public static File findFile(String dirPath, String name, boolean recursive, boolean prefix) {
        if (dirPath == null || name == null) {
            return null;
        }
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isFile() && (prefix ? file.getName().startsWith(name) : file.getName().equals(name))) {
                return file;
            }
        }
        if (recursive) {
            for (File file : files) {
                if (file.isDirectory()) {
                    File found = findFile(file.getAbsolutePath(), name, true, prefix);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }
}
