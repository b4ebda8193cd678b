/*
 * Finishes BrandRewardAd's cache lookup, whose result maps each material URL to its cached File,
 * or to null when the file is not cached. Files that were found go into the ad's materialFiles. If
 * any URL was missed, pendingDownloads is set to the number of misses and each miss is downloaded
 * through the ad's downloadListener, which completes the load. With no misses, this listener
 * completes the load itself: success when a video file exists, otherwise failure with stateCode
 * 4006.
 */
package com.braredor.android.yrkad.re.reward;

import android.text.TextUtils;

import com.braredor.android.yrkad.cache.SplashAdCache;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.newui.listener.QueryResultListener;
import com.braredor.android.yrkad.utils.KLog;

import java.io.File;
import java.util.HashSet;
import java.util.Map;

public final class CacheFileResultListener implements QueryResultListener {

    /**
     * The ad being loaded; its fields are read and written directly, not through methods.
     */
    public final BrandRewardAd rewardAd;

    public CacheFileResultListener(BrandRewardAd ad) {
        rewardAd = ad;
    }

    @Override
    public final void onResult(Object result) {
        // Unchecked cast: a result of any other type throws ClassCastException here.
        Map<String, File> cache = (Map<String, File>) result;
        HashSet<String> downloads = new HashSet<>();
        for (Map.Entry<String, File> entry : cache.entrySet()) {
            if (entry == null) {
                continue;
            }
            // A null file means the URL was not in the cache, so it is queued for download instead
            // of being stored.
            if (entry.getValue() == null) {
                downloads.add(entry.getKey());
                continue;
            }
            if (TextUtils.equals(rewardAd.materialFiles.videoUrl, entry.getKey())) {
                rewardAd.materialFiles.videoFile = entry.getValue();
            } else if (TextUtils.equals(rewardAd.materialFiles.iconUrl, entry.getKey())) {
                rewardAd.materialFiles.iconFile = entry.getValue();
            } else if (TextUtils.equals(rewardAd.materialFiles.buttonUrl, entry.getKey())) {
                rewardAd.materialFiles.buttonFile = entry.getValue();
            }
        }
        if (downloads.size() > 0) {
            // Set before any download starts, so that a fast callback cannot decrement the counter
            // before it exists; e.g. with the video cached and the icon and button missing, it
            // becomes 2.
            rewardAd.pendingDownloads.set(downloads.size());
            for (String url : downloads) {
                KLog.d(rewardAd.adTag + " realtime download " + url);
                SplashAdCache.get().downloadFile(url, rewardAd.downloadListener);
            }
            return;
        }

        // Reached only when every material was cached; no download callback will follow, so
        // downloading is cleared here.
        rewardAd.downloading = false;
        // Only the video file decides success; a missing icon or button still allows a successful
        // load.
        boolean cached = rewardAd.materialFiles.videoFile != null;
        if (cached) {
            rewardAd.logInfo.isCache = true;
            rewardAd.logInfo.flag = rewardAd.ownerAd.isTimeout();
            LogCollector.INS.logForNaverPresent(rewardAd.logInfo, System.currentTimeMillis() - rewardAd.startTime);
            rewardAd.stateCode = 4003;
            rewardAd.notifyLoadResult("", true);
        } else {
            rewardAd.logInfo.describe = "local video file error";
            rewardAd.logNoPresent();
            rewardAd.stateCode = 4006;
            rewardAd.notifyLoadResult("local video file error", false);
        }
    }
}
