/*
 * Keeps the splash list held in SplashInfoStore in step with the server and picks one entry to
 * show at launch. requestSplashes sends the server response to a SplashListCallback.
 * deleteObsoleteFiles, mergeDisplayTimes and downloadSplashes handle a new model against the
 * stored one: they drop stale files, carry over display times, mark what is already on disk and
 * start downloads for the rest. chooseSplash filters the stored entries by OS level, display
 * window, gap and download state. It deletes files that can no longer be shown and draws one entry
 * at random, weighted by priority.
 */
package com.linecorp.sodacam.android.splash;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;

import com.naver.gfpsdk.internal.util.CollectionUtils;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.infra.serverapi.ApiClient;
import com.linecorp.sodacam.android.splash.model.Display;
import com.linecorp.sodacam.android.splash.model.SplashData;
import com.linecorp.sodacam.android.splash.model.SplashModel;
import com.linecorp.sodacam.android.utils.FileUtils;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.Defaults;
import unnamed.ScreenUtils;
import unnamed.SplashInfoStore;

public final class SplashManager {
    /**
     * Model that downloadSplashes merges with stored display times and saves when downloads are
     * pending.
     */
    SplashModel splashModel;

    /**
     * Created lazily by getInstance, then shared by every caller.
     */
    private static SplashManager instance;

    private SplashManager() {
    }

    /**
     * Deletes the local file of each stored entry that the new model no longer contains. It reads
     * the store, so it must run before the new model overwrites it.
     */
    final void deleteObsoleteFiles(SplashModel splashModel) {
        SplashModel oldModel = SplashInfoStore.getInstance().getSplashInfo();

        if (oldModel != null) {
            for (SplashData splashData : oldModel.getSplashes()) {
                // Membership is decided by SplashData.equals.
                if (!splashModel.getSplashes().contains(splashData)) {
                    FileUtils.deleteRecursivelyPath(splashData.getLocalPath());
                }
            }
        }
    }

    /**
     * Copies each stored entry's last display time onto the equal entry in newModel. This keeps
     * the once and gap rules in chooseSplash from restarting after a refresh. Nothing happens if
     * either model is null or empty.
     */
    final void mergeDisplayTimes(SplashModel newModel) {
        SplashModel oldModel = SplashManager.getInstance().getCachedModel();

        if (newModel != null && oldModel != null &&
                !com.google.android.gms.common.util.CollectionUtils.isEmpty(newModel.getSplashes()) &&
                !com.google.android.gms.common.util.CollectionUtils.isEmpty(oldModel.getSplashes())) {
            for (SplashData oldData : oldModel.getSplashes()) {
                for (SplashData newData : newModel.getSplashes()) {
                    // Only the first equal new entry gets the time.
                    if (oldData.equals(newData)) {
                        newData.setLastDisplayTime(oldData.getLastDisplayTime());
                        break;
                    }
                }
            }
        }
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating one.
     */
    public static SplashManager getInstance() {
        if (instance == null) {
            synchronized (SplashManager.class) {
                if (instance == null) {
                    instance = new SplashManager();
                }
            }
        }

        return instance;
    }

    /**
     * Reads the store on each call; nothing is cached in memory here.
     */
    public SplashModel getCachedModel() {
        return SplashInfoStore.getInstance().getSplashInfo();
    }

    /**
     * Marks each entry downloaded only if isDownloadedLocally finds its file. It queues the rest,
     * saves the model, then starts one download per queued entry. Each download has a
     * SplashDownloadCallback that gets the completion.
     */
    final void downloadSplashes(Context context, SplashModel splashModel) {
        List<SplashData> pending = new ArrayList<>();

        for (SplashData splashData : splashModel.getSplashes()) {
            try {
                // Runs for every entry so the root directory exists before any download writes
                // into it. An exception skips that entry, so it is neither marked nor queued.
                new File(SplashData.getLocalRootPath()).mkdirs();

                if (isDownloadedLocally(splashData)) {
                    splashData.setDownloaded(true);
                } else {
                    splashData.setDownloaded(false);
                    pending.add(splashData);
                }

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        // When every file is already present, nothing is saved and no download starts.
        if (pending.isEmpty()) {
            return;
        }

        try {
            // Saves the model held in the field, with the stored display times and these entries
            // marked not downloaded, before their downloads start.
            mergeDisplayTimes(this.splashModel);
            SplashInfoStore.getInstance().saveSplashInfo(this.splashModel);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        for (SplashData splashData : pending) {
            try {
                SodaDownloadService.startDownload(context, pickImageUrl(splashData), splashData.getLocalPath());
                // The listener is keyed by the same URL the download used, and pickImageUrl gives
                // the same answer for the same screen.
                SodaDownloadService.addCompleteListener(pickImageUrl(splashData), new SplashDownloadCallback(this, splashData));
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the overview on the Defaults.getSecond scheduler; SplashListCallback gets the
     * response.
     */
    public void requestSplashes(Context context, SplashModel splashModel) {
        ApiClient.getService().noticeOverview()
                .subscribeOn(Defaults.getSecond())
                .subscribe(new SplashListCallback(this, context));
    }

    /**
     * Picks the full-size URL for tall screens and the regular URL otherwise. It also falls back
     * to the regular URL when there is no full-size URL.
     */
    public String pickImageUrl(SplashData splashData) {
        String url = splashData.getFileUrl();
        String fullUrl = splashData.getFileFullSizeUrl();

        if (StringUtils2.isEmpty(fullUrl)) {
            return url;
        }

        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        int minSide = Math.min(screenHeight, screenWidth);
        int maxSide = Math.max(screenHeight, screenWidth);
        float aspectRatio = (float) maxSide / minSide;

        // Example: 1080x2160 gives 2.0, so the full-size URL; 1080x1920 gives about 1.78, so the
        // regular URL.
        if (aspectRatio >= 1.944) {
            return fullUrl;
        } else {
            return url;
        }
    }

    /**
     * Returns null for a null or empty model, or when no entry passes the filters. Filtering has a
     * side effect: a rejected entry loses its local file unless keepFile marks it as still
     * showable later.
     */
    public SplashData chooseSplash(@Nullable SplashModel splashModel) {
        if (splashModel == null) {
            return null;
        }

        if (CollectionUtils.isEmpty(splashModel.getSplashes())) {
            return null;
        }

        List<SplashData> splashes = splashModel.getSplashes();
        List<SplashData> displays = new ArrayList<>();

        for (SplashData splashData : splashes) {
            boolean toDisplay = true;
            boolean keepFile = false;

            // A null entry or one without a file URL is skipped. Only non-null entries have files
            // deleted below.
            if (splashData == null || StringUtils2.isEmpty(splashData.getFileUrl())) {
                toDisplay = false;
            } else {
                // A too-high OS minimum rejects the entry without setting keepFile, so its file is
                // deleted.
                if (Build.VERSION.SDK_INT < splashData.getMinAndroidOSVersion()) {
                    toDisplay = false;
                }

                Display display = splashData.getDisplay();

                if (display == null) {
                    toDisplay = false;
                } else {
                    long now = System.currentTimeMillis();

                    // from and to are compared with System.currentTimeMillis, so they are epoch
                    // milliseconds. A window that already ended leaves keepFile false.
                    if (display.getFrom() > now || display.getTo() < now) {
                        toDisplay = false;
                        // A window that has not started yet keeps its file for later.
                        keepFile = display.getFrom() > now && display.getTo() >= now;
                    }

                    // ONCE is a gap of 0. After any display, the entry is rejected and keepFile
                    // stays false, so its file goes.
                    if (display.getGapSec() == Display.ONCE && splashData.getLastDisplayTime() > 0) {
                        toDisplay = false;
                    }

                    // EVERY_TIME (gapSec 1) is never treated as a one-second gap. It skips both
                    // the gap check and the downloaded check.
                    if (display.getGapSec() == Display.EVERY_TIME) {
                        // shown every time, even before the download finished
                    } else {
                        long gap = TimeUnit.SECONDS.toMillis(display.getGapSec());

                        // Example: gapSec 3600 and last shown at t, so the entry is shown again
                        // only from t + 3,600,000 ms, and only if downloaded. A later assignment
                        // to keepFile overrides an earlier one.
                        if (splashData.getLastDisplayTime() + gap <= now) {
                            if (!splashData.isDownloaded()) {
                                toDisplay = false;
                            }
                        } else {
                            toDisplay = false;
                            // The gap has not passed yet, so the file stays unless the window ended.
                            keepFile = display.getTo() >= now;
                        }
                    }
                }
            }

            if (toDisplay) {
                displays.add(splashData);
            } else if (splashData != null && !keepFile) {
                FileUtils.deleteRecursivelyPath(splashData.getLocalPath());
            }
        }

        SplashData chosen = null;

        if (!CollectionUtils.isEmpty(displays)) {
            List<SplashData> list = new ArrayList<>();

            for (SplashData splashData : displays) {
                // Each entry is added priority times, so the weight follows priority. Example: A
                // at 1 and B at 3 make four slots, so B wins 3 in 4. Priority 0 or less is never
                // chosen.
                for (int i = 0; i < splashData.getPriority(); ++i) {
                    list.add(splashData);
                }
            }

            // chose random splash
            if (!list.isEmpty()) {
                // The generator is seeded with the current time, and the result is reduced modulo
                // the weighted list size.
                int index = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % list.size();
                chosen = list.get(index);
            }
        }

        return chosen;
    }

    /**
     * True only if the stored entry with the same local path is flagged downloaded and its file
     * exists with nonzero length. With no stored model or no match, it returns false.
     */
    private boolean isDownloadedLocally(SplashData splashData) {
        SplashInfoStore preference = SplashInfoStore.getInstance();
        String targetUrl = splashData.getLocalPath();
        SplashData downloaded = null;
        SplashModel savedModel = preference.getSplashInfo();

        if (savedModel == null || CollectionUtils.isEmpty(savedModel.getSplashes())) {
        } else {
            for (SplashData saved : savedModel.getSplashes()) {
                if (StringUtils2.equals(saved.getLocalPath(), targetUrl)) {
                    downloaded = saved;
                    break;
                }
            }
        }

        if (downloaded != null && downloaded.isDownloaded()) {
            File file = new File(splashData.getLocalPath());

            // A zero-length file counts as not downloaded, so it gets fetched again.
            if (file.exists() && file.length() > 0L) {
                return true;
            }
        }

        return false;
    }
}
