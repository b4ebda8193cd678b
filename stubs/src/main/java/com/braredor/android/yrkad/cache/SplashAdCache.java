/*
 * Stand-in for the Yrk ad SDK's material cache (com.braredor.android.yrkad.cache.SplashAdCache):
 * serves no ad. Nothing is cached and nothing is downloaded: a lookup finds no file and a download
 * reports failure to its listener.
 */
package com.braredor.android.yrkad.cache;

import com.braredor.android.yrkad.newui.listener.DownloadListener;
import com.braredor.android.yrkad.newui.listener.QueryResultListener;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SplashAdCache {
    private static final SplashAdCache INSTANCE = new SplashAdCache();
    private static final String NO_SERVICE = "no ad service";

    public static SplashAdCache get() {
        return INSTANCE;
    }

    public File getFileFromCache(String url) {
        return null;
    }

    public void getFileFromCacheAsyn(String url, QueryResultListener listener) {
        listener.onResult(null);
    }

    // Each URL maps to null: not in the cache.
    public void getFilesFromCacheAsyn(Collection<String> urls, QueryResultListener listener) {
        Map<String, File> result = new HashMap<>();
        for (String url : urls) {
            result.put(url, null);
        }
        listener.onResult(result);
    }

    public void downloadFile(String url, DownloadListener listener) {
        downloadFile(url, listener, true);
    }

    public void downloadFile(String url, DownloadListener listener, boolean useCache) {
        if (listener != null) {
            listener.onFail(url, NO_SERVICE);
        }
    }

    // Nothing was downloaded, so there is nothing to unzip: an empty target.
    public String unzipFileIfNeeded(File file, String targetDir, boolean deleteZip) {
        return "";
    }

    public void downloadApkAndInstall(String url) {
    }
}
